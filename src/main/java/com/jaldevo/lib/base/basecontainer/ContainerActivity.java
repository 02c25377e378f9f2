/*
 * Base activity for container screens. onCreate reads the type, level, env, id and name from the
 * launching Intent's extras, keyed by the Container constants, and type(), level() and env()
 * return them. The setters can replace those three values afterwards. The public fields for
 * toolbar views, menu and callback state are only declared here and are left for subclasses to
 * fill. The class is abstract and does not implement version().
 */
package com.jaldevo.lib.base.basecontainer;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jaldevo.lib.base.view.rightmenu.TopRightMenu;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class ContainerActivity extends AppCompatActivity implements Container {

    protected ContainerType type;
    protected ContainerLevel level;
    protected ContainerEnv env;
    protected String id_2;
    public String name;
    public String url;
    public boolean isCancelSonIcon=false;
    public boolean isOneMenu=false;
    public Toolbar toolbar;
    public TextView tvNum;
    public TextView tvClose;
    public TextView tvRight;
    public ImageView rightImageView;
    public TextView toolbarTitleTextView;
    public ImageView ivClose;
    public FrameLayout flNewWebview;
    public FrameLayout flOther;
    public ProgressBar progressBar;
    public View common_single_line;
    public TopRightMenu mTopRightMenu;
    /**
     * Raw CompletionHandler type, so the value type passed to complete is not checked.
     */
    public CompletionHandler commonCompletionHandler;
    public ArrayList<JSONObject> rightCallbackNames;
    public String callbackNameRight;
    public String callbackName;
    /**
     * Boxed Boolean that stays null until assigned, unlike the primitive flags around it.
     */
    public Boolean isBindBackBtn;
    public boolean isClickBack=false;
    public int backColor = Color.BLACK;
    public int closeColor = Color.BLACK;
    public CompletionHandler locationCompletionHandler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getByCode returns null for a missing, blank or unknown extra, so type, level and env may
        // be null after onCreate.
        type = ContainerType.getByCode(getIntent().getStringExtra(Container.TYPE));
        level = ContainerLevel.getByCode(getIntent().getStringExtra(Container.LEVEL));
        env = ContainerEnv.getByCode(getIntent().getStringExtra(Container.ENV));
        // The ID extra is stored in id_2.
        id_2 = getIntent().getStringExtra(Container.ID);
        name = getIntent().getStringExtra(Container.NAME);
    }

    @Override
    public ContainerType type() {
        return type;
    }

    @Override
    public ContainerLevel level() {
        return level;
    }

    @Override
    public ContainerEnv env() {
        return env;
    }

    /**
     * The setters replace the values read from the Intent, and later calls to type(), level() and
     * env() return the new values.
     */
    public void setLevel(ContainerLevel level) {
        this.level = level;
    }

    public void setType(final ContainerType type) {
        this.type = type;
    }

    public void setEnv(final ContainerEnv env) {
        this.env = env;
    }
}
