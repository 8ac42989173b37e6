/*
 * Describes one report tab as read by Jackson: a tab name, a rid, and up to four field slots, each
 * with a name and an integer type. Every field carries an explicit @JsonProperty, so the JSON keys
 * are the forms given in the annotations rather than the Java names. Keys not listed are ignored.
 */
package services.web.myLibrary.library.webservices.SharedDefinitions;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReportsTab {

    /**
     * Jackson matches keys case-sensitively by default, so a payload must spell Name, F1name,
     * F1type and the other keys exactly as written in these annotations.
     */
    @JsonProperty("Name")
    private String m_Name;

    /**
     * The slot names are optional and stay null when missing, while the matching int types such as
     * F1type fall back to zero. Each name setter repeats the same key, so the field and its setter
     * map to the same JSON key.
     */
    @JsonProperty(value = "F1name", required = false)
    private String m_F1Name;

    @JsonProperty("F1type")
    private int m_F1Type;

    @JsonProperty(value = "F2name", required = false)
    private String m_F2Name;

    @JsonProperty("F2type")
    private int m_F2Type;

    @JsonProperty(value = "F3name", required = false)
    private String m_F3Name;

    @JsonProperty("F3type")
    private int m_F3Type;

    @JsonProperty(value = "F4name", required = false)
    private String m_F4Name;

    @JsonProperty("F4type")
    private int m_F4Type;

    @JsonProperty("rid")
    private int m_Rid;

    public String getF1Name() {
        return m_F1Name;
    }

    public int getF1Type() {
        return m_F1Type;
    }

    public String getF2Name()
    {
        return m_F2Name;
    }

    public int getF2Type()
    {
        return m_F2Type;
    }

    public String getF3Name()
    {
        return m_F3Name;
    }

    public int getF3Type()
    {
        return m_F3Type;
    }

    public String getF4Name()
    {
        return m_F4Name;
    }

    public int getF4Type()
    {
        return m_F4Type;
    }

    public String getName()
    {
        return m_Name;
    }

    public int getRid()
    {
        return m_Rid;
    }

    @JsonProperty( value = "F1name", required=false)
    public void setF1Name(String f1Name)
    {
        m_F1Name = f1Name;
    }

    public void setF1Type(int f1Type)
    {
        m_F1Type = f1Type;
    }

    @JsonProperty( value = "F2name", required=false)
    public void setF2Name(String f2Name)
    {
        m_F2Name = f2Name;
    }

    public void setF2Type(int f2Type)
    {
        m_F2Type = f2Type;
    }

    @JsonProperty( value = "F3name", required=false)
    public void setF3Name(String f3Name)
    {
        m_F3Name = f3Name;
    }

    public void setF3Type(int f3Type)
    {
        m_F3Type = f3Type;
    }

    @JsonProperty( value = "F4name", required=false)
    public void setF4Name(String f4Name)
    {
        m_F4Name = f4Name;
    }

    public void setF4Type(int f4Type)
    {
        m_F4Type = f4Type;
    }

    public void setName(String name)
    {
        m_Name = name;
    }

    public void setRid( int rid)
    {
        m_Rid = rid;
    }


}
