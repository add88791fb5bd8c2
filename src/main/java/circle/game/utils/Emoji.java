package circle.game.utils;

import circle.game.bead16.R;

/**
 * The emoticons of the online game. NAME[i] is the word sent to the opponent for the image EMO[i];
 * names hold no "_", since the game splits its messages on it.
 */
public class Emoji {

    public static final Integer[] EMO = {
            R.drawable.emoji_smile, R.drawable.emoji_laugh, R.drawable.emoji_sad,
            R.drawable.emoji_angry, R.drawable.emoji_love, R.drawable.emoji_wow
    };

    public static final String[] NAME = {"smile", "laugh", "sad", "angry", "love", "wow"};
}
