/*
 * Holds the boarding-guidance block that DapartureAddressesModel reads from its "aboard_info" key,
 * with Gson mapping each JSON key onto a plain string field. Getters and setters pass values
 * through with no checks, so a key missing from the response simply leaves its field null.
 */
package com.didi.echo.component.departure.model;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable so an instance can be written out together with the enclosing
 * DapartureAddressesModel, which is itself Serializable.
 */
public class AboardInfo implements Serializable {
   @SerializedName("type")
    private String type;
    @SerializedName("title")
    private String title;
    @SerializedName("icon")
    private String icon;
    @SerializedName("description")
    private String description;
    @SerializedName("guidance")
    private String guidance;
    /**
     * The snake_case JSON key "confirm_text" is bound to the camelCase field by the annotation, so
     * renaming the field alone does not break parsing.
     */
    @SerializedName("confirm_text")
    private String confirmText;

    public AboardInfo() {
        // Boolean.FALSE unboxes to false, so this block never runs; construction leaves every
        // field null.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGuidance() {
        return guidance;
    }

    public void setGuidance(String guidance) {
        this.guidance = guidance;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }
}
