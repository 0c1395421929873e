package cameraplayer;

import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the camera cloud's player SDK, which cannot be had here. It takes the calls that
 * PlayActivity makes (app key, access token, an ezopen:// address, start, stop), checks what it is
 * given, and shows on its screen (a TextView) which camera it would play or why it cannot.
 * It renders no video and talks to no camera cloud.
 */
public class CameraPlayer {

    // ezopen://host/<device serial>/<channel>[.hd].live (or .rec for recordings)
    private static final Pattern EZOPEN = Pattern.compile("ezopen://[^/]+/([A-Za-z0-9]+)/(\\d+)(\\.hd)?\\.(live|rec)");

    private final TextView screen;
    private String appKey;
    private String accessToken;
    private String url;
    private boolean playing;

    public CameraPlayer(TextView screen) {
        this.screen = screen;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** Starts playing; false, with the reason on screen, when the key, token or address is unusable. */
    public boolean start() {
        Matcher m = url == null ? null : EZOPEN.matcher(url);
        if (appKey == null || appKey.isEmpty()) {
            screen.setText("无法播放：缺少 AppKey");
        } else if (accessToken == null || accessToken.isEmpty()) {
            screen.setText("无法播放：缺少 AccessToken");
        } else if (m == null || !m.matches()) {
            screen.setText("无法播放：不是 ezopen 地址 " + url);
        } else {
            playing = true;
            screen.setText("正在播放：设备 " + m.group(1) + " 通道 " + m.group(2)
                    + ("rec".equals(m.group(4)) ? " 录像" : " 直播") + (m.group(3) != null ? " 高清" : ""));
        }
        return playing;
    }

    public void stop() {
        if (playing) {
            playing = false;
            screen.setText("已停止");
        }
    }
}
