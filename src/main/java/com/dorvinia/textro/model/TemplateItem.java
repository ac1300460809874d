/*
 * Holds one template entry's id, name, drawable name, default colour id and sequence, each a
 * public field with a getter/setter pair whose name can differ from the field.
 */
package com.dorvinia.textro.model;

public class TemplateItem {

    /**
     * Has no initializer, so id is 0 until setTEMPLATE_ID is called; the two-argument constructor
     * leaves it there.
     */
    public int id;
    public String name = "";
    public String drawableName = "";
    public int defaultColorId = 0;
    public int sequence = 0;

    public TemplateItem() {

    }

    public TemplateItem(String NAME, int COLOR_OPTION_ID) {
        this.name = NAME;
        this.defaultColorId = COLOR_OPTION_ID;
    }


    public int getTEMPLATE_ID() {
        return id;
    }

    public void setTEMPLATE_ID(int TEMPLATE_ID) {
        this.id = TEMPLATE_ID;
    }

    public String getNAME() {
        return name;
    }

    public void setNAME(String NAME) {
        this.name = NAME;
    }

    public int getCOLOR_OPTION_ID() {
        return defaultColorId;
    }

    public void setCOLOR_OPTION_ID(int COLOR_OPTION_ID) {
        this.defaultColorId = COLOR_OPTION_ID;
    }

    public int getSEQUENCE() {
        return sequence;
    }

    public void setSEQUENCE(int SEQUENCE) {
        this.sequence = SEQUENCE;
    }

    /**
     * Returns drawableName; the THUMB accessors and drawableName are the same value.
     */
    public String getTHUMB() {
        return drawableName;
    }

    public void setTHUMB(String THUMB) {
        this.drawableName = THUMB;
    }

}
