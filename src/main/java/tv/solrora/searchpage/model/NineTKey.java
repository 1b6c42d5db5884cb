/*
 * Plain pair of public strings, num and letter, set by its constructor.
 */
package tv.solrora.searchpage.model;

public class NineTKey {
    public String num;
    public String letter;

    public NineTKey(String num, String letter) {
        this.num = num;
        this.letter = letter;
    }
}
