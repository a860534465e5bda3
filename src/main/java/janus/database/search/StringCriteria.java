package janus.database.search;

import janus.data.Code;
import janus.data.StringCode;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * A set of accepted string values; an empty set accepts any value.
 */
public class StringCriteria implements CodeCriteria {

	public static final long serialVersionUID = 5350643909130537284L;

	/** Constante indiquant que la chaine doit etre traitée avec casse */
	public final static int CASE_SENSITIVE = 1;

	/** Constante indiquant que la chaine doit etre convertie en majuscule */
	public final static int CASE_UPPERCASE = 2;

	/** Constante indiquant que la chaine doit etre convertie en minuscule */
	public final static int CASE_LOWERCASE = 3;

	/** Indiquant la règle de casse utilisée */
	private int caseMode;	

	/** Constante indiquant les séparateurs utilisés par défaut */
	public final static String DEFAULT_SEPARATORS = ",;";

	/** String indiquant les séparateurs utilisés */
	private String separators;	

	/** boolean indiquant si les string sont 'trimes' */
	private boolean trimmed;	

	/** 
	 * Ensemble de valeurs autorisées par le critère. Jamais null.
	 * L'ensemble peut etre vide, auquel cas tout est accepté
	 */
	private Set patterns;	

	//------------------------------------------------------------------
	// Construction
	//------------------------------------------------------------------

	public StringCriteria(String separators, int caseMode,boolean trimmed) {
		// The case mode is not checked here; an unknown mode only fails in addPattern.
		this.caseMode = caseMode;
		this.separators = separators;	
		this.trimmed = trimmed;
		this.patterns = new HashSet();
	}

	public void reset() { patterns.clear(); }

	//------------------------------------------------------------------
	// Codes prefixés en argument des commandes
	//------------------------------------------------------------------

	/**
	* Initialisation du CodeCriteria à partir d'une option de la ligne 
	* de commande. Cette option DOIT obligatoirement etre prefixée
	* du prefixe donné en parametre
	*/
	public void fromCommandLine(String prefix,List args) {
		// The prefix match is case-insensitive, but the value after "=" keeps its original case
		// before addPattern applies caseMode.
		if (prefix==null) throw new IllegalStateException("Prefix required for StringCriteria");
		prefix = prefix.toLowerCase();
		for(Iterator it = args.iterator();it.hasNext();) {
			String arg = (String)it.next();
			String argLower = arg.toLowerCase();
			// With prefix "mat", "MAT=U235" matches and yields "U235"; only the first matching
			// argument is used and removed from the list.
			if (argLower.startsWith(prefix+"=")) {
				String str = arg.substring((prefix+"=").length());
				setPatterns(str);
				it.remove();
				break;
			}
		}
	}

	//------------------------------------------------------------------
	// API de base, implementation de Object
	//------------------------------------------------------------------

	public boolean equals(Object o) {
		if (o==this) return true;
		if (!(o instanceof StringCriteria)) return false;

		StringCriteria other = (StringCriteria)o;
		// Only the value sets are compared; separators, case mode and trimming are ignored.
		return this.patterns.equals(other.patterns);
	}

	public int hashCode() {
		return patterns.hashCode();
	}

	//------------------------------------------------------------------
	// Interface de la classe
	//------------------------------------------------------------------

	public boolean isEmpty() {
		return patterns.isEmpty();
	}

	public String getCodeStr() {
		StringBuffer sb = new StringBuffer();
		Iterator it = patterns.iterator();
		for(int i=0;it.hasNext();i++) {
			String pattern = (String)it.next();
			// Values are joined with the first separator only, so separators must not be empty
			// once there are two or more values.
			if (i>0) sb.append(separators.charAt(0));
			sb.append(pattern);
		}
		return sb.toString();
	}

   /**
	* Affichage du critère pour tests
	*/
	public String toString() { return toString(null); }

	public String toString(String label) {
		StringBuffer sb = new StringBuffer();
		if (label != null) { sb.append(label); sb.append("="); }
		// A single value is printed without braces, for example "label=U235"; zero or several
		// values print as "label={...}".
		if (patterns.size() == 1) {
			String pattern = (String)patterns.iterator().next();
			sb.append(pattern);
			return sb.toString();
		}
		sb.append("{");
		sb.append(getCodeStr());
		sb.append("}");
		return sb.toString();
	}

   public int getCaseMode() { return caseMode; }
   
   /**
	* Le critere n'accepte-t-il qu'une seule valeur.
	*/
	public boolean isSingleValue(){	return patterns.size() == 1;	}

	public String getSingleValue() {
		if (!isSingleValue()) throw new IllegalStateException("getSingleValue");
		return (String)patterns.iterator().next();
	}

   /**
    * Returns the live set, so changes made by the caller change the criterion.
    */
   public Set getValues() { return this.patterns; }

   /**
	* Affectation d'une valeur unique au critere
	*/
	public void setPattern(String value) {
		reset();
		addPattern(value);
   }

	public void addPattern(String value) {
      // Trimming happens before case conversion; a null value throws here.
      String s = trimmed ? value.trim() : value;
		switch(caseMode) {
			case CASE_SENSITIVE:break;
			case CASE_UPPERCASE:s = s.toUpperCase();break;
			case CASE_LOWERCASE:s = s.toLowerCase();break;
			default:
				throw new IllegalStateException("Unexpected caseMode : "+caseMode);
		}
		// Being a set, duplicates after trimming and case conversion collapse into one value.
		patterns.add(s);
	}

	public void setPatterns(String str) {
		reset();
		addPatterns(str);
	}

   /**
	* Ajout de valeurs
	*/
	public void addPatterns(String str) {
		// Every character of separators splits; empty tokens are skipped, so "a,,b" gives two
		// values.
		for(StringTokenizer st = new StringTokenizer(str,separators);st.hasMoreTokens();) {
			addPattern(st.nextToken());
		}
	}

	// =================================================================	
	// Classe
	// =================================================================	

	public void initWith(CodeCriteria codeCriteria){	
		// Throws ClassCastException if the criterion is not a StringCriteria.
		initWith((StringCriteria)codeCriteria);
	}

	public void initWith(StringCriteria stringCriteria) {
      // Only the values are copied; separators, case mode and trimming stay those of this
      // criterion.
      this.patterns = new HashSet(stringCriteria.patterns);
	}

	public boolean match(Code c) {
		StringCode sc = (StringCode)c;
		// The case rule comes from the code being matched, not from this criterion's caseMode.
		return stringMatch(sc.getStringValue(),sc.isCaseSensitive());
	}

	public boolean stringMatch(String s,boolean caseSensitive) {
		// An empty criterion matches everything, including null strings.
		if (isEmpty()) return true;
		for (Iterator it = patterns.iterator();it.hasNext();) {
			String pattern = (String)it.next();
            if (caseSensitive) {
               if (pattern.equals(s)) {
					return true;
				}
			} else {
                if (pattern.equalsIgnoreCase(s)) {
					return true;
				}
			}
		}
		return false;
	}

}
