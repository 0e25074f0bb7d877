package cn.cyladex.com.dongfengshangjia.main;

import com.hyphenate.chat.EMClient;
import com.teldazo.main.Activity_Mall;

/**
 * The mall entry, started by the home page's mall tile and the "my" tab: the mall screen
 * Activity_Mall, with the unread chat count that the "my" tab shows when hosted here.
 */
public class MainActionActivity extends Activity_Mall {

    public int getUnreadMsgCountTotal() {
        return EMClient.getInstance().chatManager().getUnreadMessageCount();
    }
}
