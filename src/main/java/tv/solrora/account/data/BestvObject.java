/*
 * Holds one int switch, playauth_check_on_off, with a no-argument constructor, getter and setter;
 * its value starts at 0.
 */
package tv.solrora.account.data;

public class BestvObject {
    private int playauth_check_on_off;
    public BestvObject(){}

    public int getPlayauth_check_on_off() {
        return playauth_check_on_off;
    }

    public void setPlayauth_check_on_off(int playauth_check_on_off) {
        this.playauth_check_on_off = playauth_check_on_off;
    }
}
