package janus.format.endf.data;

import janus.data.DataLeaf;
import janus.data.DataLeafId;
import janus.database.MaterialId;
import janus.database.endf.ReactionId;
import janus.math.bd.BigDecimal;
import janus.view.text.Info;
import janus.view.text.InfoHTML;
import janus.view.text.InfoProducer;

/**
<br>A <CODE>ENDF_TextualInformations</CODE> object records a textual description
 * 		(from an ENDF file).
 
 **/
public class ENDF_TextualInformations extends DataLeaf implements InfoProducer {

    /** java serialization seed.  */
	public static final long serialVersionUID = 5350643909130537284L;
	
	/**
	<br><br>The unique identifier of such objects.
	 
	 **/
	public static final Id ID = new Id();
	
	/** 
	<br>The value of the equivalent material identifier. 
	 **/
	private String materialName;
	 /** 
	<br>The textual description. 
	 **/
    private String text = "";
    private int excitedLevel = 0;
    /**
 	<br>The excitation energy. 
	 **/
	private BigDecimal excitationEnergy = null;
	/**
	<br>Construct a new <CODE>ENDF_TextualInformations</CODE> object for the
	 * 		specified material <TT>materialId</TT> with the specified texte
	 * 		<TT>text</TT>.
	 
	 * @param	materialId	the material identifier of the textual information.
	 * @param	text		the textual information.
	 **/
	public ENDF_TextualInformations(MaterialId materialId,String text){
		// Each instance gets a fresh Id, not the shared ID. This works only because Id.equals
		// treats every Id as equal.
		super(new Id());
		// materialId must not be null, since toString is called on it here.
		this.materialName=materialId.toString();
		this.text=text;
	}
	
/**
 <br>It returns the value of the excitation energy.
  * @return  	the value of the excitation energy.
  **/
 public BigDecimal getExcitationEnergy(){
	 return excitationEnergy;
	 }
/**
 <br>It returns the reaction excited level.
  * @return  	the reaction excited level.
  **/
 public int getExcitedLevel(){
	 return excitedLevel;
	 }
 	
	/**
	<br>Return the <CODE>Info</CODE> object associated to this object.
	 
	 * @return	the <CODE>Info</CODE> object associated to this object.
	 **/
	public Info getInfo(){
        // The RTF form is reached only through an explicit getInfoRTF call.
        return getInfoHTML();
	}

	
	/**
	<br>Return the <CODE>InfoHTML</CODE> object associated to this object.
	 
	 * @return		the <CODE>InfoHTML</CODE> object associated to this object.
	 **/
	public Info getInfoHTML(){
        InfoHTML info=
			new InfoHTML(materialName + " general information");
		info.addString(text,"fixedWidth");
        info.close();
        return info;
	}
	
	/**
	<br>Return the <CODE>InfoRTF</CODE> object associated to this object.
	 
	 * @return		the <CODE>InfoRTF</CODE> object associated to this object.
	 **/
	public Info getInfoRTF(){
		Info info=
			new Info(materialName + " general information");
		info.addString(text,"fixedWidth");
		return info;
	}

	/**
	<br>Return the textual description.
	 
	 * @return	the textual description.
	 **/
	public String getText(){
		return text;
	}

	
/**
 <br>It sets the value of the excitation energy.
  * @param	newExcitationEnergy
  **/
 public void setExcitationEnergy(BigDecimal newExcitationEnergy){
	 excitationEnergy=newExcitationEnergy;
	 }
 /**
  <br>It sets the value of the excited level.
  * @param	newExcitedLevel
  **/
 public void setExcitedLevel(int newExcitedLevel){
	 excitedLevel=newExcitedLevel;
	 }
	
	/**
	<br>The unique identifier of such objects.
	 
	 * @see	DataLeafId
	 **/
	public static class Id extends DataLeafId {
		
        /** java serialization seed */
		public static final long serialVersionUID = 5350643909130537284L;
		
		/**
		<br>Test if this type of leaf is an <CODE>InfoProducer</CODE> object.
		 
		 * @return	<CODE>true</CODE> if the <CODE>InfoProducer</CODE> is
		 * 				implemented; <CODE>false</CODE> otherwise.
		 * @see	janus.data.DataLeafId#isProducer(java.lang.Class)
		 **/
		public boolean isProducer(Class producerInterface){
			// This is true for InfoProducer and for any other supertype of
			// ENDF_TextualInformations.
			return producerInterface.isAssignableFrom(ENDF_TextualInformations.class);
		}
		/**
<br>Return if two <CODE>Id</CODE> objects denotes an equivalent
		 * 		Id object.
		 
		 **/
		public boolean equals(Object o){
			if(o==this)
				return true;
			if(!(o instanceof Id))
				return false;
			ENDF_TextualInformations.Id oId=(ENDF_TextualInformations.Id)o;
			// Every Id instance is equal to every other Id, whatever its content.
			return true; //a modifier pour qu'il donne false si c'est un MT2 !!!
		}
		
		/**
		<br>Return a string representation of this id. Produces
		 * 		a unique String representation. The string returned represents the
		 * 		MT number.
		 
		 * @return		a string representation of this id.
		 **/
		public String toString(){

			// Every Id prints as MT 451, the ENDF descriptive-data section, regardless of the
			// instance.
			return new ReactionId(451).toString();
			}
	}
}
