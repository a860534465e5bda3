package janus.data.dictionaries.quantities;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The modifier code dictionary; its entries are returned as {@link ModifierCode}. */
public class DicModifierCodes extends ArcDicAdapter {

	/**
	 * This field is static, so whichever instance first calls getGeneralModifiers fills it for
	 * every other instance.
	 */
	private static ModifierCode[] generalModifiers = null;
	
	// Constructor(s)
	public DicModifierCodes(ArcDic arcDic) {
		super(arcDic);
	}
	
	// 'DicModifierCodes' Methods
	public ModifierCode getModifierCode(String key) {
		ArcDicEntry entry = getEntry(key);
		return new ModifierCode(entry);
	}
	
	// 'ArcDicAdapter' Implementation
	@Override
	public ArcDicEntryAdapter getEntryAdapter(String key) {
		return getModifierCode(key);
	}
	
	// Collected once on first call and shared by all instances.
	public ModifierCode[] getGeneralModifiers() {
		// An empty result is still cached as a zero-length array, so the scan runs only once.
		if (generalModifiers == null) {
			List list = new ArrayList();
			Iterator it = keyIterator();
			while (it.hasNext()) {
				String key = (String)it.next();
				ModifierCode modifier = getModifierCode(key);
				if (modifier.isGeneralQuantityFlag()) list.add(modifier);
			}
			// The order follows keyIterator. Callers get the cached array itself and must not
			// modify it.
			generalModifiers = (ModifierCode[])list.toArray(new ModifierCode[]{});
		}
		return generalModifiers;
	}
	
	
}
