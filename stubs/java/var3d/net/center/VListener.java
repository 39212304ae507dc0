package var3d.net.center;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.zenroro.toybrick.dialog.DialogBag;

import net.lanvivik.minecraft.Icon;

/**
 * Stand-in for the var3d framework's platform listener: what the game asks of the Android side
 * (ads, videos, purchases, privacy), as MainActivity implements it.
 */
public interface VListener {
    /** In-app purchase ids, indexed by the shop's slots 0..5. */
    String[] IOS_IAP_ITEMS = {"item0", "item1", "item2", "item3", "item4", "item5"};

    void rate();

    void gamePause(int reason, int round);

    boolean hasRewardVideo();

    boolean isAdOpen();

    void initAd();

    void unlock(int id);

    void purchase(String id, Actor button);

    void restorePurchase();

    boolean commentGame();

    boolean isVideoAvaiable();

    void esc();

    void playVideo(DialogBag dialogBag, int id);

    void playVideo(int i);

    void playVideoAd(Icon icon);

    void showAds();

    void showPrivacy(int i);

    void hideAds();

    void changeBannerPosition(boolean b);

    void commentNow();

    void commentLater();

    String getCommentKey();
}
