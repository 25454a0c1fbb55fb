/*
 * Runs a game's startup. It reads launcher properties from assets to find entry-point URLs,
 * fetches XOR-encoded settings from them into the shared SdkParams singleton, and then either asks
 * for an app upgrade or goes on. Depending on the test mode, it unpacks XOR-encoded zip assets
 * into an external-files directory derived from the game URL, compares local and remote version
 * numbers, downloads and extracts base and resource zips behind a progress bar, and finally opens
 * MainActivity with the preload path. The constructor must run before entryPoint, because it sets
 * the layout, the key bytes, the version map and the absolute preload path that every later step
 * uses.
 */
package com.lormeno.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lormeno.game.sdk.SdkFactory;
import com.lormeno.game.sdk.SdkParams;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

/**
 * Holds the state of one launch: the download targets and sizes chosen by updateGame, the image
 * relocation map, and the UI handles that background work posts updates to.
 */
public class LaunchLogic {
    private static String TAG = "LaunchLogic";
    /**
     * Text form of the key used to XOR-decode the settings files and the bundled version-control
     * asset; the constructor turns it into binKeyData.
     */
    private String _binXorKey = "DragonBall";
    /**
     * Relative until the constructor prefixes the app's external files directory; startGame hands
     * the final value to MainActivity.
     */
    private String _preloadPath = "/game/";
    /**
     * Full URLs of the zips to download; null means that part needs no download, and updateGame,
     * downloadGameBase and downloadGameRes all branch on this.
     */
    private String baseZip;
    private String resZip;
    /**
     * Byte sizes read from size.json; totalSize is switched to baseSize or resSize before each
     * download and is the denominator for its progress.
     */
    private int baseSize;
    private int resSize;
    private int totalSize;

    /**
     * Maps image paths relative to resource/assets to new relative paths; stays null when the vc
     * asset can't be read, and then copyImage is skipped.
     */
    JSONObject versionConfig;

    private Activity activity;
    private LinearLayout launchUI;
    private Button loginBtn;
    private ProgressBar progressBar;

    byte binKeyData[];

    /**
     * binKeyData is set before readVersionConfig because that call XORs with it; if encoding
     * failed, the key stays null, readVersionConfig's catch absorbs the error and versionConfig
     * remains null.
     */
    public LaunchLogic (Activity _activity) {
        activity = _activity;

        try {
            binKeyData = _binXorKey.getBytes("UTF-8");
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // 读取版本控制
        readVersionConfig();

        // ui
        activity.setContentView(R.layout.launch);
        launchUI = (LinearLayout)activity.findViewById(R.id.launchUI);
        progressBar = (ProgressBar)activity.findViewById(R.id.progressBar);
        // Hidden at zero until updateGame decides a download is needed.
        progressBar.setVisibility(View.INVISIBLE);
        progressBar.setProgress(0);

        // The File returned by getExternalFilesDir is concatenated through its path, so the result
        // is the external files directory followed by /game/.
        _preloadPath = activity.getApplicationContext().getExternalFilesDir("") + _preloadPath;
    }

    // 复制图片
    private void copyImage () {
        // The game directory is the preload root plus a folder path built from the real game URL,
        // the same path decode and updateGame write into.
        String gamePath = _preloadPath + getFileDirByUrl(SdkParams.getInstance().getRealUrl());
        String resPath = gamePath + "resource/assets";

        File imagePath = new File(resPath + "/image");

        if (imagePath.exists())
            copyImageDir(imagePath, resPath);
    }

    /**
     * Walks the tree recursively and moves every file that has an entry in versionConfig to its
     * mapped location; files without an entry are left where they are.
     */
    private void copyImageDir (File fileRoot, String resPath) {
        for (File file : fileRoot.listFiles()) {
            if (file.isDirectory()) {
                copyImageDir(file, resPath);
            }
            else {
                // Keys begin with a slash because resPath has none at its end: a file at resPath +
                // "/image/bg.png" yields the key "/image/bg.png".
                String oldPath = file.getAbsolutePath().replace(resPath, "");
                String newPath = versionConfig.optString(oldPath, "");

                if (!newPath.equals("")) {
                    String newFile = resPath + newPath;
                    // The parent directory of the target is cut at its last slash and created
                    // first, since renameTo does not create missing directories.
                    String newDir = newFile.substring(0, newFile.lastIndexOf("/"));

                    File dirFile = new File(newDir);

                    if (!dirFile.exists())
                        dirFile.mkdirs();

                    file.renameTo(new File(newFile));
                }
            }
        }
    }

    // 安卓包体解密出游戏目录
    private void decode () {
        // Reads "key|index" from the info asset, then extracts four encoded asset archives into
        // the game directory, each found under a name shifted by the index and decoded with the
        // key.
        try {
            // 读取解密信息
            String info = ReadUtils.readTxtWithoutLn(activity.getAssets().open("game/" + "info"));
            // Defaults used when the info asset is missing or does not split into exactly two
            // fields; a non-numeric index alone keeps index 0 but still takes the key.
            String af_key = "DragonBall";
            int af_index = 0;

            if (info != null) {
                // Whitespace is stripped first so that a value such as "key | 3" with a trailing
                // newline splits cleanly into "key" and "3".
                info = removeBlank(info);

                String[] infoArray = info.split("\\|");

                if (infoArray.length == 2) {
                    af_key = infoArray[0];

                    try {
                        af_index = Integer.parseInt(infoArray[1]);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            byte[] keyData = af_key.getBytes("UTF-8");

            // 解密游戏包到目录
            String gamePath = _preloadPath + getFileDirByUrl(SdkParams.getInstance().getRealUrl());

            // Asset names are Caesar-shifted by af_index, so index 1 turns "enc/encs" into
            // "fod/fodt"; each decodeType call skips a target directory that already exists, so
            // extraction happens only once per directory.
            decodeType("js", "game/" + shift("enc/encs", af_index), gamePath + "/js", keyData);
            decodeType("json", "game/" + shift("enc/encr", af_index), gamePath + "/resource", keyData);
            decodeType("json", "game/" + shift("enc/encn", af_index), gamePath + "/resource/json", keyData);
            decodeType("json", "game/" + shift("enc/encl", af_index), gamePath + "/resource/language", keyData);

            // Runs after the four archives are in place, with the same game directory.
            ObbReader.getInstance().init(gamePath, activity).process();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like decode but for test mode 2: it reads infobs and extracts only when the info has exactly
     * two fields; a non-numeric index throws into the outer catch, so nothing is extracted.
     */
    private void decodeBs () {
        try {
            // 读取解密信息
            String info = ReadUtils.readTxtWithoutLn(activity.getAssets().open("game/" + "infobs"));
            String af_key = "DragonBall";
            int af_index = 0;

            if (info != null) {
                info = removeBlank(info);

                String[] infoArray = info.split("\\|");

                if (infoArray.length == 2) {
                    af_key = infoArray[0];
                    af_index = Integer.parseInt(infoArray[1]);

                    byte[] keyData = af_key.getBytes("UTF-8");

                    // 解密游戏包到目录
                    String gamePath = _preloadPath + getFileDirByUrl(SdkParams.getInstance().getRealUrl());

                    decodeType("json", "game/" + shift("encbs/encnbs", af_index), gamePath + "/resource/jsonBs", keyData);
                    decodeType("js", "game/" + shift("encbs/encsbs", af_index), gamePath + "/js", keyData);
                }

            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An existing target directory counts as already extracted. Otherwise the directory is
     * created, the whole asset is read, XORed in place with the key and unzipped from memory; on
     * failure the directory delete is attempted so the exists check does not skip it next launch.
     */
    private void decodeType (String _type, String _asset, String _path, byte[] _key) {
        AssetManager am = activity.getAssets();
        File rt = new File(_path);

        if (rt.exists())
            return;

        rt.mkdirs();

        try {
            byte[] bytes = ReadUtils.readBytesWithoutLn(am.open(_asset));

            bytes = xor(bytes, _key);

            unzip(bytes, _path);
        }
        catch (Exception e) {
            e.printStackTrace();
            rt.delete();
        }
    }

    // 下载游戏包
    private void downloadGameBase (String filePath) {
        // The temporary zip is removed before downloading because downloadZip opens it in append
        // mode and would otherwise add to an old file.
        String localZip = filePath + "tmp.zip";
        File file = new File(localZip);

        if (file.exists()) file.delete();

        totalSize = baseSize;

        // After the base zip is extracted into filePath, a pending resource zip is downloaded
        // next; only when none is pending does the image relocation run and the game start.
        if (downloadZip(baseZip, file)) {
            unzip(file);

            if (resZip != null) {
                downloadGameRes(filePath);
            }
            else {
                if (versionConfig != null)
                    copyImage();

                startGame();
            }
        }
        else {
            systemAlert(activity.getString(R.string.check_network));
        }
    }

    /**
     * The final download step: it extracts the resource zip over the game directory, applies the
     * image relocation map if one was loaded and starts the game, or shows the retry dialog when
     * the download fails.
     */
    private void downloadGameRes (String filePath) {
        String localZip = filePath + "tmp.zip";
        File file = new File(localZip);

        if (file.exists()) file.delete();

        totalSize = resSize;

        if (downloadZip(resZip, file)) {
            unzip(file);

            if (versionConfig != null)
                copyImage();

            startGame();
        }
        else {
            systemAlert(activity.getString(R.string.check_network));
        }
    }

    /**
     * Converts bytes written into a percentage on the UI thread; with totalSize 2,000,000 and
     * 500,000 written, 500,000 * 100L / 2,000,000 = 25.
     */
    private void downloadProgress (final int writtenBytes) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                int progress;

                // A total of zero or an overrun shows 100 instead of dividing by zero; the long
                // multiplication keeps writtenBytes * 100 from overflowing int for large files.
                if (totalSize <= writtenBytes)
                    progress = 100;
                else
                    progress = (int)(writtenBytes * 100L / totalSize);

                progressBar.setProgress(progress);
            }
        });
    }

    // 下载zip到指定路径
    private boolean downloadZip (String url, File file) {
        // Returns true only for an HTTP 200 response whose body was read to the end without
        // exception; any other status returns false without creating data in the file.
        Log.d(TAG, url);

        int responseCode = 0;
        int writtenBytes = 0;
        InputStream bis = null;
        FileOutputStream fos = null;
        HttpURLConnection conn = null;
        boolean returnValue = false;

        try {
            URL ur = new URL(url);
            conn = (HttpURLConnection)ur.openConnection();
            responseCode = conn.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                bis = conn.getInputStream();
                fos = new FileOutputStream(file, true);

                byte[] buf = new byte[4096];
                int size;

                while ((size = bis.read(buf)) != -1) {
                    fos.write(buf, 0, size);
                    writtenBytes += size;

                    // Progress is posted after every chunk of up to 4096 bytes.
                    downloadProgress(writtenBytes);
                }

                returnValue = true;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try
            {
                if (fos != null) fos.close();
                if (bis != null) bis.close();
                if (conn != null) conn.disconnect();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        return returnValue;
    }

    /**
     * Shows the upgrade dialog; with force set there is no cancel button, so the only choice is to
     * open forceUrl and exit the process.
     */
    private void forceAlert (final boolean force) {
        final Context ctx = activity;

        activity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx)
                        .setTitle(R.string.alert)
                        .setMessage(R.string.upgrade_force)
                        .setIcon(android.R.drawable.ic_dialog_info);

                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //弹出下载页面升级
                        Uri uri = Uri.parse(SdkParams.getInstance().getForceUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        activity.startActivity(intent);
                        // The process exits right after handing the upgrade URL to a viewer
                        // activity.
                        System.exit(0);
                    }
                });

                if (!force) {
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel continues the normal launch on a new thread, because startApp
                            // reaches updateGame's HTTP requests and must not run on the UI
                            // thread.
                            new Thread(new Runnable() {
                                public void run() {
                                    try {
                                        startApp();
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                        systemAlert("config error");
                                    }
                                }
                            }).start();
                        }
                    });
                }

                builder.show();
            }
        });
    }

    private String getFileDirByUrl (String _url) {
        String rt = _url.substring(0,_url.lastIndexOf('/') + 1);
        return rt.replaceFirst("://", "/").replace(":", "#0A");
    }

    /**
     * Returns 0 when the package lookup fails; the value picks the "Android<code>" settings key
     * and is compared against the force-build numbers.
     */
    private int getVersionCode () {
        int vc = 0;

        try {
            Context ctx = activity.getApplicationContext();
            PackageManager pm = ctx.getPackageManager();
            vc = pm.getPackageInfo(ctx.getPackageName(), 0).versionCode;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return vc;
    }

    private void progressVisibility (final int visibility) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (progressBar != null)
                    progressBar.setVisibility(visibility);
            }
        });
    }

    // 读取配置
    private boolean readFromUrl (String _url) {
        // Downloads a settings file, XORs it with binKeyData, parses JSON and copies each known
        // key into SdkParams. Absent keys leave earlier values untouched, so the second file read
        // in entryPoint overrides only what it contains. It returns false only when bytes arrive
        // but can't be decoded, parsed or typed; no bytes returns true with nothing set.
        SdkParams sp = SdkParams.getInstance();
        Log.d("URL:",_url);
        byte[] bytes = ReadUtils.getBytes(_url, false);

        if (bytes != null) {
            try {
                String content = new String(xor(bytes, binKeyData), "UTF-8");
                JSONObject jo = new JSONObject(content);

                // A per-build entry such as "Android57" for versionCode 57 takes precedence over
                // the general testMode key.
                int vc = getVersionCode();
                String key = String.format(Locale.ENGLISH, "Android%d", vc);

                if (jo.has(key)) {
                    sp.setTestMode(jo.getInt(key));
                }
                else if (jo.has("testMode")) {
                    sp.setTestMode(jo.getInt("testMode"));
                }

                if (jo.has("webVer")) {
                    sp.setWebVer(jo.getInt("webVer"));
                }

                if (jo.has("nativeRender")) {
                    sp.setNativeRender(jo.getInt("nativeRender"));
                }

                if (jo.has("url")) {
                    sp.setUrl(jo.getString("url"));
                }

                if (jo.has("webUrl")) {
                    sp.setWebUrl(jo.getString("webUrl"));
                }

                if (jo.has("tsUrl")) {
                    sp.setTsUrl(jo.getString("tsUrl"));
                }

                if (jo.has("tsWebUrl")) {
                    sp.setTsWebUrl(jo.getString("tsWebUrl"));
                }

                if (jo.has("update")) {
                    sp.setUpdate(jo.getString("update"));
                }

                if (jo.has("forceBuild")) {
                    sp.setForceBuild(jo.getString("forceBuild"));
                }

                if (jo.has("noForceBuild")) {
                    sp.setNoForceBuild(jo.getString("noForceBuild"));
                }

                if (jo.has("forceUrl")) {
                    sp.setForceUrl(jo.getString("forceUrl"));
                }

                if (jo.has("checkTime")) {
                    sp.setCheckTime(jo.getInt("checkTime"));
                }

                if (jo.has("tsLoginServer")) {
                    sp.setTsLoginServer(jo.getString("tsLoginServer"));
                }

                if (jo.has("loginServer")) {
                    sp.setLoginServer(jo.getString("loginServer"));
                }

                if (jo.has("loginPort")) {
                    sp.setLoginPort(jo.getInt("loginPort"));
                }

                if (jo.has("loginWebPort")) {
                    sp.setLoginWebPort(jo.getInt("loginWebPort"));
                }

                if (jo.has("productPrefix")) {
                    sp.setProductPrefix(jo.getString("productPrefix"));
                }

                if (jo.has("productIdMap")) {
                    sp.setProductIdMap(jo.getJSONObject("productIdMap"));
                }

                if (jo.has("gameIcon")) {
                    sp.setGameIcon(jo.getString("gameIcon"));
                }

                if (jo.has("extra")) {
                    sp.setExtra(jo.getJSONObject("extra"));
                }

                if (jo.has("clientParams")) {
                    sp.setClientParams(jo.getJSONObject("clientParams"));
                }

                if (jo.has("payUrl"))
                    sp.setPayUrl(jo.getString("payUrl"));

                return true;
            }
            catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }

    // 读取版本控制
    private void readVersionConfig () {
        try {
            byte[] bytes = ReadUtils.readBytesWithoutLn(activity.getAssets().open("game/" + "vc"));

            if (bytes != null) {
                String content = new String(xor(bytes, binKeyData), "UTF-8");
                versionConfig = new JSONObject(content);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 去除空格，回车和其他控制字符
    private String removeBlank (String source) {
        // Returns an empty string for null, which lets updateGame call equals on version strings
        // that were never found.
        String rt = "";

        if (source != null) {
            // Since \s* also matches empty runs, replaceAll removes every whitespace character:
            // "12 \n" becomes "12".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(source);
            rt = m.replaceAll("");
        }

        return rt;
    }

    /**
     * Posted to the UI thread because startApp, which calls it, may run on a background thread.
     */
    private void resetBg () {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Drawable drawable = activity.getResources().getDrawable(R.drawable.bg_xx);

                launchUI.setBackground(drawable);
            }
        });
    }

    // 反向偏移，跳过第一个字符
    private String reverseShiftWithoutHead (String _s, int _i) {
        // Walks from the last character down to index 1, so the result is reversed and drops the
        // first character; ("xcba", 1) gives "zab".
        StringBuilder sb = new StringBuilder();

        for (int i = _s.length() - 1; i >= 1; i--) {
            sb.append(unshift(_s.charAt(i), _i));
        }

        return sb.toString();
    }

    // 偏移一个字符
    private char shift (char _k, int _v) {
        // Rotates letters and digits within their own range and leaves other characters alone; '9'
        // shifted by 3 gives (9 + 3) % 10 = 2, so '2'.
        if ('a' <= _k && _k <= 'z') _k = (char)((_k - 'a' + _v) % ('z' - 'a' + 1) + 'a');
        else if ('A' <= _k && _k <= 'Z') _k = (char)((_k - 'A' + _v) % ('Z' - 'A' + 1) + 'A');
        else if ('0' <= _k && _k <= '9')  _k = (char)((_k - '0' + _v) % ('9' - '0' + 1) + '0');

        return _k;
    }

    // 偏移一个字符串
    private String shift (String _s, int _i) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < _s.length(); i++) {
            sb.append(shift(_s.charAt(i), _i));
        }

        return sb.toString();
    }

    /**
     * Test mode 0 shows the retry dialog, mode 2 extracts the infobs archives and starts the game
     * without any version check, and any other mode swaps the background, extracts the bundled
     * archives and runs the update check.
     */
    private void startApp () {
        SdkParams sp = SdkParams.getInstance();

        if (sp.getTestMode() == 0) {
            systemAlert(activity.getString(R.string.check_network));
        }
        else if (sp.getTestMode() == 2) {
            decodeBs();
            startGame();
        }
        else {
            if (!"xx".equals("moya"))
                resetBg();

            decode();
            updateGame();
        }
    }

    /**
     * Opens MainActivity with the preload path, turns off the transition animation and finishes
     * the launch activity so it is not returned to.
     */
    private void startGame () {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Intent intent = new Intent(activity, MainActivity.class);

                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                intent.putExtra("preloadPath", _preloadPath);

                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
                activity.finish();
            }
        });
    }

    /**
     * A dialog that can't be dismissed: "try again" starts LaunchActivity with a launcher intent
     * so the whole startup repeats, and "quit" ends the process.
     */
    private void systemAlert (final String _msg) {
        final Context ctx = activity;

        activity.runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(ctx)
                        .setTitle(R.string.alert)
                        .setMessage(_msg)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setCancelable(false)
                        .setPositiveButton(
                                R.string.try_again,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(ctx, LaunchActivity.class);
                                        intent.setAction("android.intent.action.MAIN");
                                        intent.addCategory("android.intent.category.LAUNCHER");
                                        activity.startActivity(intent);
                                    }
                                }
                        )
                        .setNegativeButton(
                                R.string.quit_game,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        System.exit(0);
                                    }
                                }
                        )
                        .show();
            }
        });
    }

    // 反向偏移一个字符
    private char unshift (char _k, int _v) {
        // The inverse of shift; adding ten whole ranges keeps the left operand of % non-negative
        // for moderate _v, because Java's % keeps the dividend's sign: 'a' unshifted by 1 gives (0
        // - 1 + 260) % 26 = 25, so 'z'.
        if ('a' <= _k && _k <= 'z') _k = (char)((_k - 'a' - _v + 10 * ('z' - 'a' + 1)) % ('z' - 'a' + 1) + 'a');
        else if ('A' <= _k && _k <= 'Z') _k = (char)((_k - 'A' - _v + 10 * ('Z' - 'A' + 1)) % ('Z' - 'A' + 1) + 'A');
        else if ('0' <= _k && _k <= '9')  _k = (char)((_k - '0' - _v + 10 * ('9' - '0' + 1)) % ('9' - '0' + 1) + '0');

        return _k;
    }

    // 解压zip到指定路径
    private void unzip (File file) {
        // Extracts a downloaded zip into the directory that holds it, the game directory.
        unzip(file, file.getParent() + "/");
    }

    /**
     * Any error on one entry returns at once, leaving a partial extraction and the zip on disk;
     * the zip is deleted only after every entry is processed.
     */
    private void unzip (File file, String _path) {
        int zipSize;
        String fname;
        ZipEntry ze;

        try (FileInputStream fis = new FileInputStream(file.getAbsolutePath());
             ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis))) {

            while ((ze = zis.getNextEntry()) != null) {
                try {
                    byte[] buffer = new byte[4096];
                    fname = ze.getName();

                    File newFile = new File(_path + fname);

                    // Entries whose resolved path falls outside the target directory are skipped
                    // rather than written.
                    if (!isInsideDir(new File(_path), newFile))
                        continue;

                    if (fname.endsWith("/")) {
                        newFile.mkdirs();
                        continue;
                    }

                    File parent = new File(newFile.getParent());

                    if (!parent.exists()) parent.mkdirs();

                    try (FileOutputStream fout = new FileOutputStream(newFile);
                         BufferedOutputStream out = new BufferedOutputStream(fout, 4096)) {
                        // read returns -1 at the end of the current entry, not of the archive, so
                        // each loop writes exactly one file.
                        while ((zipSize = zis.read(buffer, 0, 4096)) != -1)
                            out.write(buffer, 0, zipSize);

                        out.flush();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }

            zis.close();
            file.delete();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 解压zip到指定路径
    private void unzip (byte[] buf, String _path) {
        // The same extraction as the file variant, but reading from an in-memory buffer and adding
        // a trailing slash to _path; there is no zip file to delete.
        String parent = _path + "/";
        ZipInputStream zis;
        int zipSize;
        String fname;
        ZipEntry ze;

        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(buf);

            zis = new ZipInputStream(bais);

            while ((ze = zis.getNextEntry()) != null) {
                try {
                    byte[] buffer = new byte[4096];
                    fname = ze.getName();

                    File newFile = new File(parent + fname);

                    if (!isInsideDir(new File(parent), newFile))
                        continue;

                    if (fname.endsWith("/")) {
                        newFile.mkdirs();
                        continue;
                    }

                    File dirFile = new File(newFile.getParent());

                    if (!dirFile.exists()) dirFile.mkdirs();

                    try (FileOutputStream fout = new FileOutputStream(newFile);
                         BufferedOutputStream out = new BufferedOutputStream(fout, 4096)) {
                        while ((zipSize = zis.read(buffer, 0, 4096)) != -1)
                            out.write(buffer, 0, zipSize);

                        out.flush();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }

            zis.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links, so with base /d an entry "../x" resolves to
     * /x and is rejected; appending the separator stops a sibling such as /dx from passing the
     * prefix test. A canonicalisation failure throws into the caller's per-entry catch.
     */
    private boolean isInsideDir (File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();

        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }

    // 比较版本号，判断是否需要更新游戏包
    private void updateGame() {
        // Local version numbers come from files in the game directory, falling back to the copies
        // bundled in assets; remote ones come from the update URL.
        SdkParams sp = SdkParams.getInstance();
        String update = sp.getUpdate();
        String filePath = _preloadPath + getFileDirByUrl(sp.getRealUrl());

        String lb = ReadUtils.readTxtWithoutLn(filePath + "/" + "base.version");

        if (lb == null || lb.equals("")) {
            try {
                lb = ReadUtils.readTxtWithoutLn(activity.getAssets().open("game/" + "base.version"));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        String lr = ReadUtils.readTxtWithoutLn(filePath + "/" + "resource.version");

        if (lr == null || lr.equals("")) {
            try {
                lr = ReadUtils.readTxtWithoutLn(activity.getAssets().open("game/" + "resource.version"));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A random query value is appended to each request so cached copies are not returned.
        String urlBase = String.format(Locale.ENGLISH, "%s/base.version?rnd=%f", update, Math.random());
        String rb = ReadUtils.get(urlBase, false);
        String urlRes = String.format(Locale.ENGLISH, "%s/resource.version?rnd=%f", update, Math.random());
        String rr = ReadUtils.get(urlRes, false);

        // After this, a version that could not be read is "", which the comparisons below treat as
        // absent.
        lb = removeBlank(lb);
        lr = removeBlank(lr);
        rb = removeBlank(rb);
        rr = removeBlank(rr);

        System.out.println(String.format(Locale.ENGLISH, "local:%s.%s,remote:%s.%s", lb, lr, rb, rr));

        boolean isAll = false;
        String v = "";

        // Example: lb "3", rb "4" selects base.zip?v=4. Clearing lr makes the resource check below
        // treat local resources as absent, so a base update is paired with all.zip whenever a
        // remote resource version exists.
        if ((lb.equals("") && !rb.equals("")) || (!rb.equals("") && Integer.parseInt(rb) > Integer.parseInt(lb))) {
            baseZip = update + "/base.zip?v=" + rb;
            v = lr = "";
        }

        // With no local resources the full all.zip is chosen, its version tag being rb followed by
        // rr, e.g. "4" and "9" give "49".
        if ((lr.equals("") && !rr.equals("")) || (!rr.equals("") && Integer.parseInt(rr) > Integer.parseInt(lr))) {
            if (lr.equals("")) {
                resZip = update + "/all.zip?v=" + rb + rr;
                v = lr;
                isAll = true;
            }
            else {
                // upgrade.json maps the local resource version to a patch path: lr "7" with
                // {"7":"p/7_9.zip"} gives resZip = update + "/p/7_9.zip" and v "7"; a missing
                // entry or failed request falls back to all.zip.
                String urlUpdate = String.format(Locale.ENGLISH, "%s/upgrade.json?rnd=%f", update, Math.random());
                String content = ReadUtils.get(urlUpdate, false);

                if (content != null) {
                    try {
                        JSONObject jo = new JSONObject(content);
                        String v2 = jo.getString(lr);
                        v = lr;
                        resZip = String.format(Locale.ENGLISH, "%s/%s", update, v2);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (resZip == null) {
                    resZip = update + "/all.zip?v=" + rb + rr;
                    v = lr;
                    isAll = true;
                }
            }
        }

        File file = new File(filePath);

        if (!file.exists()) file.mkdirs();

        // size.json supplies the base size and either the "all" size or the size keyed by v; a
        // missing resource entry drops resZip so no resource download happens. If parsing fails
        // part-way, sizes stay 0 and downloadProgress then shows 100.
        if (baseZip != null || resZip != null) {
            String urlSize = String.format(Locale.ENGLISH, "%s/size.json?rnd=%f", update, Math.random());
            String content = ReadUtils.get(urlSize, false);

            if (content != null) {
                try {
                    JSONObject jo = new JSONObject(content);
                    baseSize = Integer.parseInt(jo.getString("base"));

                    if (isAll) {
                        if (jo.has("all"))
                            resSize = Integer.parseInt(jo.getString("all"));
                        else
                            resZip = null;
                    }
                    else {
                        if (jo.has(v))
                            resSize = Integer.parseInt(jo.getString(v));
                        else
                            resZip = null;
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The base is downloaded first, and downloadGameBase chains to the resource download
        // itself.
        if (baseZip != null) {
            progressVisibility(View.VISIBLE);
            downloadGameBase(filePath);
        }
        else if (resZip != null) {
            progressVisibility(View.VISIBLE);
            downloadGameRes(filePath);
        }
        else {
            startGame();
        }
    }

    // 解密
    private byte[] xor (byte[] buf, byte[] keyBuf) {
        // Decodes in place with a repeating key, returning the same array: with a 10-byte key,
        // byte 12 is XORed with key byte 2.
        int pos = 0;
        int keylen = keyBuf.length;

        for (int i = 0; i < buf.length; i++) {
            buf[i] = (byte)(buf[i] ^ (keyBuf[pos % keylen]));
            pos += 1;
        }

        return buf;
    }

    // 入口点
    public void entryPoint () {
        // Chooses the properties file by SdkFactory.SDK_NAME, collecting up to three entry points
        // per file; debug builds read the "_debug" variants instead.
        SdkParams sp = SdkParams.getInstance();
        Properties properties = new Properties();

        try {
            ArrayList<String> configList = new ArrayList<>();

            if (!SdkFactory.SDK_NAME.equals(""))
                configList.add(String.format("config_%s.properties", SdkFactory.SDK_NAME));
            else
                configList.add("config.properties");

            ArrayList<String> entryPointList = new ArrayList<>();
            String appEnv = "";

            if (BuildConfig.DEBUG)
                appEnv = "_debug";

            for (String e : configList) {
                properties.load(activity.getAssets().open(e));

                for (int i = 1; i <= 3; i++) {
                    String s = properties.getProperty("EntryPoint" + i + appEnv);

                    if (s != null && !s.equals(""))
                        entryPointList.add(s);
                }
            }

            ArrayList<String> domainList = new ArrayList<>();

            for (String entryPoint : entryPointList) {
                boolean isFind1, isFind2;

                // Each entry point serves two settings files: one named after the SDK and one
                // after the package name with dots replaced, so package a.b.c reads a_b_c.bin.
                String urlSetting = String.format(Locale.ENGLISH, "%s/setting_%s_Android.bin?rnd=%f", entryPoint, SdkFactory.SDK_NAME, Math.random());
                isFind1 = readFromUrl(urlSetting);
                String packageName = activity.getApplication().getPackageName();
                String name = packageName.replace(".", "_");
                String domain = String.format(Locale.ENGLISH, "%s/%s.bin?rnd=%f", entryPoint, name, Math.random());
                isFind2 = readFromUrl(domain);

                // Either file failing to decode stops startup with the unknown-error dialog.
                if (!isFind1 || !isFind2) {
                    systemAlert(activity.getString(R.string.unknown_error));
                    return;
                }

                // Entry points are tried in order until one yields a testMode above 0; later ones
                // are not read.
                if (sp.getTestMode() > 0) {
                    break;
                }
            }

            // Build numbers are compared as floats against versionCode; the forced check comes
            // first, so a forced upgrade wins over an optional one.
            if (sp.getForceBuild() != null && sp.getForceUrl() != null &&
                    Float.parseFloat(sp.getForceBuild()) > getVersionCode()) {
                forceAlert(true);
                return;
            }

            if (sp.getNoForceBuild() != null && sp.getForceUrl() != null &&
                    Float.parseFloat(sp.getNoForceBuild()) > getVersionCode()) {
                forceAlert(false);
                return;
            }

            startApp();

        }
        catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a missing properties asset or a non-numeric build number,
            // shows the retry dialog.
            systemAlert("config error");
        }
    }
}
