/*
 * Maps a key to its entry in the wrapped dictionary and returns a new ParticleCode around it.
 * getEntryAdapter forwards generic lookups to getParticleCode, so both give the same kind of
 * wrapper.
 */
package janus.data.dictionaries.codes;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

public class DicParticlesCodes extends ArcDicAdapter {

	public DicParticlesCodes(ArcDic arcDic) {
		super(arcDic);
	}

	public ParticleCode getParticleCode(String key) {
		ArcDicEntry entry = getEntry(key);
		return new ParticleCode(entry);
	}

	public ArcDicEntryAdapter getEntryAdapter(String key) {
		return getParticleCode(key);
	}

}
