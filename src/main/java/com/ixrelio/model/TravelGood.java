package com.ixrelio.model;

/**
 * One item of a packing list. Goods of the catalogue are known by their id (see
 * data.device.TravelGoods); custom goods by the name the user gave them.
 */
public class TravelGood {

    public enum Type {
        primary, secondary, custom
    }

    private int id;
    private String name;
    private Type type;
    private boolean checked;

    /**
     * A catalogue good: ids below 2000 are primary goods, the others secondary.
     */
    public TravelGood(int id) {
        this.id = id;
        this.type = id < 2000 ? Type.primary : Type.secondary;
    }

    /**
     * A custom good, known by the name the user gave it.
     */
    public TravelGood(String name) {
        this.name = name;
        this.type = Type.custom;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Type getType() {
        return type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
