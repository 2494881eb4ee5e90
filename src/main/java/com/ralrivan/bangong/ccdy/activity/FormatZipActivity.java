/*
 * Lets the user compress a source path into an archive. The screen offers a three-column grid of
 * format options, a normal or encrypted mode with an optional password, an editable file name, and
 * a save directory picked through SelectActivity. The confirm button only validates the input and
 * calls showAd. Compression itself starts in adCloseCallBack, which builds a 7-Zip command and
 * runs it on a single-thread executor. On success the archive is recorded as a ChangeModel, an
 * Acfinish event is posted and the screen closes. The click handlers and the ad callback share
 * state through fields such as formatType, encrypted and selectedIndex.
 */
package com.ralrivan.bangong.ccdy.activity;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hzy.libp7zip.P7ZipApi;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.ralrivan.bangong.ccdy.R.id;
import com.ralrivan.bangong.ccdy.ad.AdActivity;
import com.ralrivan.bangong.ccdy.adapter.ZipTypesAdapter;
import com.ralrivan.bangong.ccdy.util.SevenZipCommands;
import com.ralrivan.bangong.ccdy.util.ContentFormatter;
import com.ralrivan.bangong.ccdy.util.ApkUtils;
import com.ralrivan.bangong.ccdy.decoration.GridSpaceItemDecoration;
import com.ralrivan.bangong.ccdy.entity.Acfinish;
import com.ralrivan.bangong.ccdy.entity.ChangeModel;

import dril.mukd.tlhzchy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FormatZipActivity extends AdActivity {

    /**
     * Single background thread for P7ZipApi calls. It is created in init and shut down in
     * onDestroy, and while it is null executeP7zip does nothing.
     */
    private ExecutorService executor;
    /**
     * Created lazily by findView; maps a view id to the view it resolved to.
     */
    private HashMap<Integer, View> viewCache;

    /**
     * Read from the "size" extra and only shown in tv_size.
     */
    private int fileCount = 1;
    private boolean passwordVisible;
    private String selectedFormat;
    /**
     * Set by a grid tap. A value of -1 sends adCloseCallBack to its compression branch instead of
     * its restore branch, and confirm resets it to -1 before showing the ad.
     */
    private int selectedIndex = -1;
    private String inputPath = "";
    private String savePath = ApkUtils.savePath;
    private String formatType = "zip";
    /**
     * Six placeholder entries back the format grid, and the adapter below is built on this same
     * list.
     */
    private ArrayList<String> items = new ArrayList<>(Arrays.asList("", "", "", "", "", ""));
    private ZipTypesAdapter adapter = new ZipTypesAdapter(items);

    /**
     * Default archive name, placed into input_name during init.
     */
    private String defaultName = ContentFormatter.newFileName();
    private boolean encrypted;

    /**
     * The output path is saveDir + "/" + typed name + "." + format. For example, saveDir
     * "/sdcard/out", name "doc" and format "7z" give "/sdcard/out/doc.7z". The name is read from
     * the EditText at call time, so user edits to defaultName are honoured.
     */
    private void runZipCommand(String sourcePath, String saveDir, String format) {

        showLoading("");
        String[] cmd = SevenZipCommands.buildCompressCommand(sourcePath, saveDir + "/"
                + ((EditText) findView(id.input_name)).getText().toString() + "." + format, format);
        executeP7zip(cmd);
    }

    /**
     * Builds the same output path as runZipCommand, with the password handed to the encrypted
     * command builder.
     */
    private void runEncryptedZipCommand(String sourcePath, String saveDir, String format, String password) {

        showLoading("");
        String[] cmd = SevenZipCommands.buildEncryptedCompressCommand(sourcePath, saveDir + "/" + ((EditText) findView(id.input_name)).getText().toString() + "." + format, format, password);
        executeP7zip(cmd);
    }

    /**
     * Runs the command off the main thread, then posts the outcome through the top bar view so the
     * toasts, the record save and finish happen on the UI thread. An exit code of 0 counts as
     * success and any other code shows an error toast. hideLoading runs in both branches.
     */
    private void executeP7zip(final String[] command) {

        if (executor != null) {
            executor.submit(() -> {
                final int result = P7ZipApi.executeCommand(command);
                findView(id.topBar).post(() -> {
                    if (result != 0) {
                        Toast.makeText(FormatZipActivity.this, "压缩文件中有不支持压缩文件", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(FormatZipActivity.this, "", Toast.LENGTH_SHORT).show();
                        ChangeModel model = new ChangeModel();
                        model.setYs(1);
                        EditText nameInput = (EditText) FormatZipActivity.this.findView(id.input_name);
                        // Rebuilt from the savePath and formatType fields. When called from
                        // adCloseCallBack these are the same values the command was built from.
                        model.setPath(savePath + "/" + nameInput.getText().toString() + "." + formatType);
                        model.setDate(ContentFormatter.currentDate());
                        model.setName(nameInput.getText().toString());
                        model.save();
                        // Posted on the default EventBus before this screen finishes.
                        org.greenrobot.eventbus.EventBus.getDefault().post(new Acfinish());
                        FormatZipActivity.this.finish();
                    }
                    hideLoading();
                });

            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zip_format;
    }

    /**
     * Runs when the ad closes. If a non-empty selectedFormat and a selectedIndex other than -1 are
     * pending, it only reapplies that format, re-checks the item and switches back to normal mode.
     * Otherwise it compresses inputPath into savePath, using the password in encrypted mode. A
     * null formatType skips compression.
     */
    @Override
    protected void adCloseCallBack() {
        super.adCloseCallBack();
        // Posting to a view queues the work on the UI thread to run after this callback returns.
        findView(id.tv_normal).post(() -> {
            if (!TextUtils.isEmpty(selectedFormat) && selectedIndex != -1) {
                setFormatType(selectedFormat);
                adapter.setCheckedPosition(selectedIndex);
                encrypted = false;
                ((ImageView) findView(id.iv_normal)).setImageResource(R.mipmap.pdf_sel);
                ((ImageView) findView(id.iv_encrypt)).setImageResource(R.mipmap.pdf_nor);

            } else {
                if (encrypted) {
                    if (formatType != null) {
                        EditText passwordInput = (EditText) findView(id.inpupass);
                        runEncryptedZipCommand(inputPath, savePath, formatType, passwordInput.getText().toString());
                    }
                } else if (formatType != null) {
                    runZipCommand(inputPath, savePath, formatType);
                }
            }

        });
    }

    // 按 id 缓存已查找的视图
    public View findView(final int viewId) {
        // A null result from findViewById is cached too, so a later call for that id looks it up
        // again.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }

        View view = viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            viewCache.put(viewId, view);
        }

        return view;
    }

    @Override
    protected void onDestroy() {
        // shutdown lets a compression already submitted run to its end but accepts no new tasks.
        super.onDestroy();
        if (executor != null) {
            executor.shutdown();
        }
    }

    public final boolean isEncrypted() {
        return encrypted;
    }

    public final boolean isPasswordVisible() {
        return passwordVisible;
    }

    public final String getInputPath() {
        return inputPath;
    }

    /**
     * Wires the whole screen. It reads the "path", "savepath" and "size" extras, fills the name
     * and path fields, creates the executor, sets up the grid and every click handler, and
     * registers the save-path picker.
     */
    @Override
    protected void init() {

        ((QMUITopBarLayout) findView(id.topBar)).setTitle("压缩文件转换");
        ((QMUITopBarLayout) findView(id.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                FormatZipActivity.this.finish();
            }
        });

        // 默认格式和名称
        inputPath = String.valueOf(getIntent().getStringExtra("path"));
        // String.valueOf turns a missing extra into the text "null" rather than a null reference,
        // for both paths.
        savePath = String.valueOf(getIntent().getStringExtra("savepath"));
        ((TextView) findView(id.tv_save_path)).setText(savePath);
        ((EditText) findView(id.input_name)).setText(defaultName);

        // Defaults to 1 when the "size" extra is absent.
        fileCount = getIntent().getIntExtra("size", 1);
        executor = Executors.newSingleThreadExecutor();
        ((TextView) findView(id.tv_size)).setText(fileCount + "");

        // RecyclerView：6 个格式选项
        ((RecyclerView) findView(id.recycler_transform)).setLayoutManager(new GridLayoutManager(mActivity, 3));
        ((RecyclerView) findView(id.recycler_transform)).addItemDecoration(new GridSpaceItemDecoration(3, QMUIDisplayHelper.dp2px(mContext, 9), QMUIDisplayHelper.dp2px(mContext, 10)));
        ((RecyclerView) findView(id.recycler_transform)).setAdapter(adapter);
        // A tap stores the item's string as both the pending selection and the current formatType,
        // and marks that item checked.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                selectedFormat = getAdapter().getItem(position);

                selectedIndex = position;
                setFormatType(selectedFormat);
                getAdapter().setCheckedPosition(position);
            }
        });

        // 常规/加密切换
        findView(id.iv_normal).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                setEncrypted(false);

                ((ImageView) findView(id.iv_normal)).setImageResource(R.mipmap.pdf_sel);
                ((ImageView) findView(id.iv_encrypt)).setImageResource(R.mipmap.pdf_nor);

            }
        });
        findView(id.tv_normal).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                setEncrypted(false);

                ((ImageView) findView(id.iv_normal)).setImageResource(R.mipmap.pdf_sel);
                ((ImageView) findView(id.iv_encrypt)).setImageResource(R.mipmap.pdf_nor);

            }
        });
        // Encrypted mode also checks the first grid item, which moves only the check mark and
        // leaves formatType unchanged. Normal mode keeps the current check.
        findView(id.iv_encrypt).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                setEncrypted(true);

                ((ImageView) findView(id.iv_normal)).setImageResource(R.mipmap.pdf_nor);
                ((ImageView) findView(id.iv_encrypt)).setImageResource(R.mipmap.pdf_sel);

                getAdapter().setCheckedPosition(0);
            }
        });
        findView(id.tv_encrypt).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                setEncrypted(true);

                ((ImageView) findView(id.iv_normal)).setImageResource(R.mipmap.pdf_nor);
                ((ImageView) findView(id.iv_encrypt)).setImageResource(R.mipmap.pdf_sel);

                getAdapter().setCheckedPosition(0);
            }
        });

        // 密码显示切换与确认
        findView(id.btn_eye).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Flips the flag, then sets the password field's input type and the eye icon to
                // match the new state.
                passwordVisible = !isPasswordVisible();

                AppCompatImageButton button;
                int iconRes;
                if (isPasswordVisible()) {
                    ((EditText) findView(id.inpupass)).setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    button = (QMUIAlphaImageButton) findView(id.btn_eye);
                    iconRes = R.mipmap.ares;
                } else {
                    ((EditText) findView(id.inpupass)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    button = (QMUIAlphaImageButton) findView(id.btn_eye);
                    iconRes = R.mipmap.areu;
                }

                button.setImageResource(iconRes);
            }
        });
        // In encrypted mode an empty password stops here with a toast. Otherwise clearing
        // selectedIndex makes the ad close run compression.
        findView(id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {

                if (encrypted) {

                    EditText passwordInput = (EditText) findView(id.inpupass);
                    if (TextUtils.isEmpty(passwordInput.getText().toString())) {
                        Toast.makeText(FormatZipActivity.this, "", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                selectedIndex = -1;
                showAd();
            }
        });

        // Receives the SelectActivity result. With RESULT_OK but no data, savePath becomes null.
        // AndroidX requires such launchers to be registered before the activity is started.
        ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {
                    // 如果成功，就取出选择的路径
                    Intent data = result.getData();
                    String selectedPath = null;
                    if (data != null) {
                        selectedPath = data.getStringExtra("path");
                    }
                    // 更新保存路径
                    setSavePath(selectedPath);

                    // 把新路径显示到文本框里
                    ((TextView) findView(id.tv_save_path)).setText(savePath);
                }
            }
        });
        // Opens SelectActivity through the launcher registered above, and its result updates the
        // save path.
        findView(id.tv_save_path).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(FormatZipActivity.this, SelectActivity.class);
                // 启动它，并传入我们刚才创建的“启动器”。
                // 系统会跳转到 SelectActivity，并在SelectActivity关闭后，把结果带回来。
                launcher.launch(intent);

            }
        });

    }

    public final String getSavePath() {
        return savePath;
    }

    /**
     * Stores the path as given, including null. Callers refresh tv_save_path themselves.
     */
    public final void setSavePath(String s) {
        savePath = s;
    }

    public final String getFormatType() {
        return formatType;
    }

    /**
     * Called from the grid tap and from adCloseCallBack. The value supplies both the command's
     * extension and the saved record's extension.
     */
    public final void setFormatType(String s) {
        formatType = s;
    }

    public final ZipTypesAdapter getAdapter() {
        return adapter;
    }


    public final void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public final void setPasswordVisible(boolean passwordVisible) {
        this.passwordVisible = passwordVisible;
    }

}
