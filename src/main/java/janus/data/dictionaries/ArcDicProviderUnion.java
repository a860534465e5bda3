/*
 * Combines two providers and gives the first precedence: a dictionary present in both is taken
 * from provider1.
 */
package janus.data.dictionaries;

/**
 * Union of 2 providers.
 */
public class ArcDicProviderUnion extends ArcDicProvider {

    private ArcDicProvider provider1;

    private ArcDicProvider provider2;

    public ArcDicProviderUnion(ArcDicProvider provider1, ArcDicProvider provider2) {
        this.provider1 = provider1;
        this.provider2 = provider2;
    }

    public boolean hasDictionary(int dicNumber) {
        return provider1.hasDictionary(dicNumber) || provider2.hasDictionary(dicNumber);
    }

    public ArcDic getRawDictionary(int dicNumber) throws ArcDicProviderException {
        // Checking hasDictionary first keeps each provider's own unknown-number error from
        // surfacing. It may trigger lazy loading in each provider it asks. A number found in
        // neither raises ArcDicProviderException.
        if (provider1.hasDictionary(dicNumber))
            return provider1.getRawDictionary(dicNumber);
        else if (provider2.hasDictionary(dicNumber))
            return provider2.getRawDictionary(dicNumber);
        else
            throw new ArcDicProviderException("Dictionary " + dicNumber + " not found in providers");
    }

}
