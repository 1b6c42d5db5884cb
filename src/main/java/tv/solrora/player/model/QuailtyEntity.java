package tv.solrora.player.model;

/**
 * A row of the quality menu: its name, its menu value (the quality value + 1) and whether it is
 * a VIP quality.
 */
public class QuailtyEntity {
    private String name;
    private int value;
    private boolean vip;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }
}
