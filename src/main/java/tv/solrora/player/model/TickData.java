/*
 * Holds one marker for a seek bar: a position, a color and a kind, plus an optional element
 * string. CustomSeekBar draws only OPENING and ENDING markers, and only those whose position lies
 * within the bar's max.
 */
package tv.solrora.player.model;

public class TickData {

    public  enum TickType {
        OPENING,
        ENDING,
        FLOATING,
        SPOT
    }
    /**
     * Measured in seek-bar progress units, not pixels, because CustomSeekBar compares it with
     * getMax() and scales it by the pixel length of one unit.
     */
    private float location;//位置
    /**
     * Read by CustomSeekBar as a color resource id and resolved through getResources().getColor()
     * when drawn.
     */
    private int color;//颜色
    private TickType type;//类型
    private String element;

    public TickData(float location, int color, TickType type){
        this.location = location;
        this.color = color;
        this.type = type;
    }

    /**
     * Only this constructor sets element; the three-argument one leaves it null, and there is no
     * setter.
     */
    public TickData(float location, int color, TickType type, String element){
        this.location = location;
        this.color = color;
        this.type = type;
        this.element = element;
    }

    public float getLocation() {
        return location;
    }

    public void setLocation(float location) {
        this.location = location;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public TickType getType() {
        return type;
    }

    public void setType(TickType type) {
        this.type = type;
    }

    public String getElement() {
        return element;
    }

}
