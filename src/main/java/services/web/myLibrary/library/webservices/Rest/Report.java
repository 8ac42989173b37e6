/*
 * Represents one report entry from a report list, mapped by Gson: a rid, a name and four numbered
 * slots, each an fNname key paired with an fNtype key. The class reads no slot itself. Any slot
 * whose keys are missing from the body stays null in both of its fields.
 */
package services.web.myLibrary.library.webservices.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Report
{
	@SerializedName("rid")
	@Expose
	private Integer rid;
	@SerializedName("name")
	@Expose
	private String name;
	/**
	 * Each slot spreads over two fields with matching digits; adding a fifth would need both an
	 * f5name and an f5type key, plus constructor and accessor changes.
	 */
	@SerializedName("f1name")
	@Expose
	private String f1name;
	@SerializedName("f1type")
	@Expose
	private Integer f1type;
	@SerializedName("f2name")
	@Expose
	private String f2name;
	@SerializedName("f2type")
	@Expose
	private Integer f2type;
	@SerializedName("f3name")
	@Expose
	private String f3name;
	@SerializedName("f3type")
	@Expose
	private Integer f3type;
	@SerializedName("f4name")
	@Expose
	private String f4name;
	@SerializedName("f4type")
	@Expose
	private Integer f4type;

	public Report()
	{

	}

	/**
	 * After rid and name, the arguments alternate name and type for slots one to four, so an
	 * f2name passed where f1name belongs compiles without error.
	 */
	public Report(Integer rid, String name, String f1name, Integer f1type, String f2name, Integer f2type, String f3name, Integer f3type, String f4name, Integer f4type)
	{
		this.rid = rid;
		this.name = name;
		this.f1name = f1name;
		this.f1type = f1type;
		this.f2name = f2name;
		this.f2type = f2type;
		this.f3name = f3name;
		this.f3type = f3type;
		this.f4name = f4name;
		this.f4type = f4type;
	}

	public String getF1name() {
		return f1name;
	}

	public Integer getF1type() {
		return f1type;
	}

	public String getF2name() {
		return f2name;
	}

	public Integer getF2type() {
		return f2type;
	}

	public String getF3name() {
		return f3name;
	}

	public Integer getF3type() {
		return f3type;
	}

	public String getF4name() {
		return f4name;
	}

	public Integer getF4type() {
		return f4type;
	}

	public String getName() {
		return name;
	}

	public Integer getRid() {
		return rid;
	}

	public void setF1name(String f1name) {
		this.f1name = f1name;
	}

	public void setF1type(Integer f1type) {
		this.f1type = f1type;
	}

	public void setF2name(String f2name) {
		this.f2name = f2name;
	}

	public void setF2type(Integer f2type) {
		this.f2type = f2type;
	}

	public void setF3name(String f3name) {
		this.f3name = f3name;
	}

	public void setF3type(Integer f3type) {
		this.f3type = f3type;
	}

	public void setF4name(String f4name) {
		this.f4name = f4name;
	}

	public void setF4type(Integer f4type) {
		this.f4type = f4type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRid(Integer rid) {
		this.rid = rid;
	}
}
