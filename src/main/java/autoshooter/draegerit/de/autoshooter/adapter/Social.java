/*
 * Pairs each social choice with an int index and a drawable for its icon; NONE has index 0,
 * TWITTER index 1.
 */
package autoshooter.draegerit.de.autoshooter.adapter;

import autoshooter.draegerit.de.autoshooter.R;

public enum Social {
    NONE(0, R.drawable.ic_do_not_disturb_alt_black_24dp),
    TWITTER(1, R.drawable.twitter);

    private final int textIndex;
    private final int imageRes;

    Social(int textIndex, int imageRes) {
        this.textIndex = textIndex;
        this.imageRes = imageRes;
    }
}
