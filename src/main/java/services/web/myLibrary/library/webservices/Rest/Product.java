/*
 * Represents one product entry of a product list, mapped by Gson from the keys in its
 * SerializedName marks. Every field is a boxed Integer or a String and stays null when its key is
 * missing. Because it implements Serializable and every field is an Integer or String, an instance
 * can be passed whole through Java serialization. getProductCode and toString read the same ecode
 * field as getEcode.
 */
package services.web.myLibrary.library.webservices.Rest;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Product implements Serializable
{
	@Expose
	@SerializedName("facevalue")
	private Integer facevalue;
	@Expose
	@SerializedName("pid")
	private Integer pid;
	@Expose
	@SerializedName("vid")
	private Integer vid;
	@Expose
	@SerializedName("type")
	private Integer type;
	@Expose
	@SerializedName("name")
	private String name;
	/**
	 * flags is kept as a plain Integer; no bit of it is tested in this class.
	 */
	@Expose
	@SerializedName("flags")
	private Integer flags;
	@Expose
	@SerializedName("instructions")
	private String instructions;
	@Expose
	@SerializedName("pinqty")
	private Integer pinqty;
	@Expose
	@SerializedName("barcode")
	private String barcode;
	@Expose
	@SerializedName("aid")
	private Integer aid;
	@Expose
	@SerializedName("ecode")
	private Integer ecode;
	@Expose
	@SerializedName("template")
	private String template;

	/**
	 * Gson builds instances through this constructor, so keys absent from the body leave their
	 * fields null.
	 */
	public Product()
	{

	}
	/**
	 * The twelve arguments follow field order; adjacent Integers such as pid, vid and type can be
	 * swapped without a compile error.
	 */
	public Product(Integer facevalue, Integer pid, Integer vid, Integer type, String name, Integer flags, String instructions, Integer pinqty, String barcode, Integer aid, Integer ecode, String template)
	{
		this.facevalue = facevalue;
		this.pid = pid;
		this.vid = vid;
		this.type = type;
		this.name = name;
		this.flags = flags;
		this.instructions = instructions;
		this.pinqty = pinqty;
		this.barcode = barcode;
		this.aid = aid;
		this.ecode = ecode;
		this.template = template;
	}

	public Integer getAid() {
		return aid;
	}

	public String getBarcode() {
		return barcode;
	}

	public Integer getEcode() {
		return ecode;
	}

	public Integer getFacevalue() {
		return facevalue;
	}

	public Integer getFlags() {
		return flags;
	}

	public String getInstructions() {
		return instructions;
	}

	public String getName() {
		return name;
	}

	public Integer getPid() {
		return pid;
	}

	public Integer getPinqty() {
		return pinqty;
	}

	/**
	 * Returns ecode unboxed to int. Unlike getEcode, it throws NullPointerException when ecode is
	 * null, for example when the body had no ecode key.
	 */
	public int getProductCode() {
		return ecode;
	}

	public String getTemplate() {
		return template;
	}

	public Integer getType() {
		return type;
	}

	public Integer getVid() {
		return vid;
	}

	public void setAid(Integer aid) {
		this.aid = aid;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public void setEcode(Integer ecode) {
		this.ecode = ecode;
	}

	public void setFacevalue(Integer facevalue) {
		this.facevalue = facevalue;
	}

	public void setFlags(Integer flags) {
		this.flags = flags;
	}

	public void setInstructions(String instructions) {
		this.instructions = instructions;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPid(Integer pid) {
		this.pid = pid;
	}

	public void setPinqty(Integer pinqty) {
		this.pinqty = pinqty;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public void setVid(Integer vid) {
		this.vid = vid;
	}

	/**
	 * Lists six of the twelve fields, one per line. Null fields print as "null".
	 */
	@Override
	public String toString() {
		// Builds the text by repeated concatenation; the ProductCode line shows ecode, the same
		// value getProductCode returns.
		String result = "";
		result += "PID: " + getPid() + "\n";
		result += "PinQty: " + getPinqty() + "\n";
		result += "VID: " + getVid() + "\n";
		result += "Type: " + getType() + "\n";
		result += "Name: " + getName() + "\n";
		result += "ProductCode: " + getEcode() + "\n";
		return result;
	}
}
