/*
 * Keeps one static host that forwards an Activity's lifecycle and input callbacks to the current
 * page. That page starts as a reflectively created StartAct page and switches once to GameAct.
 * attach replaces the static instance and runs loadPages, which builds both pages, wires their
 * notify listeners back to this host and preloads the game page. The pages ask for layouts, views
 * and the switch through those listeners. switchPage then pauses the start page and replays
 * create, start, resume and focus on the game page, using the Bundle kept by onCreate2. Every
 * forwarding method dereferences the current page, so loadPages must have run first.
 */
package activity;

import bridge.Callback;
import bridge.HostContext;
import bridge.NotifyListener;
import bridge.PageHost;

import page.GamePage;
import page.Page;
import page.StartPage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * 页面宿主：
 * 1. 负责从 `StartPage` 切换到 `GamePage`。
 * 2. 将通过反射创建的 `StartAct` / `GameAct` 页面接入 Activity 生命周期。
 * 3. 把生命周期与输入事件转发给当前页面。
 */
public class ActivityHost {
    /**
     * Shared instance; attach replaces it, while getInstance only creates an empty one with no
     * pages loaded.
     */
    private static ActivityHost instance;
    private StartPage startPage;
    /**
     * Game page; it gets setup hooks while the start page is current and becomes the current page
     * after switchPage.
     */
    private GamePage secondPage;
    /**
     * Page that every forwarding method dispatches to; it stays null until loadPages runs.
     */
    private Page currentPage;
    // 当前 Activity
    private Activity activity;
    /**
     * Bundle from the last onCreate2, replayed into the game page's onCreate at switch time.
     */
    private Bundle savedState;
    /**
     * Set true by loadPages; setHost and setHostContext clear it when given a Context, and nothing
     * else sets it back to true.
     */
    private boolean inActivity = false;
    private HostContext host;
    /**
     * Held weakly so this static host does not keep the PageHost reachable; getHostRef may
     * therefore return null.
     */
    private WeakReference<PageHost> hostRef;
    private ActivityHost() {
    }

    /**
     * Returns the attached Activity or null; both setContentView helpers skip their work on null.
     */
    private Activity currentActivity() {
        if (activity != null) {
            return activity;
        }
        return null;
    }

    /**
     * 关联新的 Activity。若已存在旧实例，先通知其页面与 Activity 分离，再创建新实例并加载页面。
     */
    public static void attach(Activity activity) {
        // Tell the previous instance's pages they are leaving the Activity before that instance is
        // dropped; listeners it already handed out still point at the old instance.
        if (instance != null) {
            if (instance.startPage != null) {
                instance.startPage.onDetachedFromActivity();
            }
            if (instance.secondPage != null) {
                instance.secondPage.onDetachedFromActivity();
            }
        }
        // A fresh instance drops the old pages, the saved Bundle and the host references;
        // loadPages throws if either page class cannot be created.
        instance = new ActivityHost();
        instance.activity = activity;
        instance.loadPages();
    }

    public static void onSwitchPage(ActivityHost activityHost) {
        activityHost.switchPage();
    }

    public static void onSetContentView(ActivityHost activityHost,View v) {
        activityHost.setContentView(v);
    }

    public static void onSetContentViewId(ActivityHost activityHost,int id) {
        activityHost.setContentViewId(id);
    }

    /**
     * 获取单例，不存在时创建。
     */
    public static ActivityHost getInstance(){
        // Created lazily with no pages, so forwarding calls on it need attach or loadPages first.
        if (instance == null) {
            instance = new ActivityHost();
        }
        return instance;
    }

    private void setContentViewId(int id){
        Activity activity = currentActivity();
        if(activity != null){
            activity.setContentView(id);
        }
    }

    /**
     * 在 StartPage 通知切换页面时调用：
     * 1. 将 StartPage 切换至暂停态。
     * 2. 使用保存的 Bundle 调用第二页生命周期。
     * 3. 重新分发 `onStart / onResume` 等。
     */
    private void switchPage() {
        // Only the first request switches: startPage is set to null below, so afterwards the
        // current game page never equals it.
        if(getCurrentPage() == startPage){
            // The pages get callbacks here that only return null, unlike the super2 callbacks
            // passed into the forwarding methods.
            currentPage.onPause(new Callback<Object>() {
                @Override
                public Object call() {
                    return null;
                }

            });
            // The target changes before the lifecycle is replayed, so every later forwarded event
            // reaches the game page.
            currentPage = secondPage;
            startPage = null;
            // Replays the Bundle saved by onCreate2, which is null when the Activity was created
            // without saved state.
            currentPage.onCreate(savedState, new Callback<Object>() {
                @Override
                public Object call() {
                    return null;
                }

            });
            currentPage.onStart(new Callback<Object>() {
                @Override
                public Object call() {
                    return null;
                }

            });
            currentPage.onResume(new Callback<Object>() {
                @Override
                public Object call() {
                    return null;
                }

            });
            currentPage.onWindowFocusChanged(true, new Callback<Object>() {
                @Override
                public Object call() {
                    return null;
                }

            });
        }
    }

    private void setContentView(View v){
        Activity activity = currentActivity();
        if(activity != null){
            activity.setContentView(v);
        }
    }

    // 以下大量方法都是对 Activity 生命周期的薄封装，根据“当前页面”分发回调，
    // 以便当页面在 Start/Game 之间切换时仍然维持一致行为。

    /** 转发 `onTrimMemory`。 */
    public void onTrimMemory2(int level,Callback<Object> super2) {
        getCurrentPage().onTrimMemory(level,super2);
    }

    /** 转发 `onStart` 事件。 */
    public void onStart2(Callback<Object> super2) {
        getCurrentPage().onStart(super2);
    }

    /** 将触屏事件传至当前页面，以决定是否消耗。 */
    public boolean dispatchTouchEvent2(MotionEvent e,Callback<Boolean> super2) {
        return getCurrentPage().dispatchTouchEvent(e,super2);
    }

    /** 返回弱引用持有的 PageHost，未设置或已回收时为 null。 */
    public PageHost getHostRef() {
        if(hostRef == null) {
            return null;
        }
        return hostRef.get();
    }
    /** 分发 `onResume` 至当前页面。 */
    public void onResume2( Callback<Object> super2) {
        getCurrentPage().onResume(super2);
    }

    public void onBackPressed2(Callback<Object> super2) {
        getCurrentPage().onBackPressed(super2);
    }

    /** 透传权限回调。 */
    public void onRequestPermissionsResult2(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, Callback<Object> super2) {
        getCurrentPage().onRequestPermissionsResult(requestCode,permissions,grantResults,super2);
    }

    /** 设置 Host 引用，供 `getHostRef()` 使用。 */
    public void setHost(PageHost host) {
        // A Context host clears inActivity; the reference is stored weakly either way.
        if(host instanceof Context) {
            inActivity = false;
        }
        hostRef = new WeakReference<PageHost>(host);
    }

    /**
     * 通过反射加载 StartPage 与 GamePage：
     * - 任一页面加载失败时抛出异常。
     * - 加载成功后为两个页面设置通知回调，并让 GamePage 预初始化。
     */
    public void loadPages(){
        // Set first, so inActivity is already true even if page creation then throws.
        inActivity = true;
        // Class names come from the app package: package x.y loads x.y.StartAct and x.y.GameAct.
        String packageName = base.AppContextHolder.getContext().getPackageName();
        Page startAct = createPage(packageName+".StartAct");
        Page gameAct = createPage(packageName+".GameAct");

        // A class that loads but is not a StartPage or GamePage throws ClassCastException here,
        // before the null check.
        startPage = (StartPage) startAct;
        secondPage = (GamePage) gameAct;
        // createPage returns null on a reflection failure, and that null becomes this
        // RuntimeException.
        if(startPage == null ||  secondPage == null){
            throw new RuntimeException("Act 页面模板加载异常，请联系平台开发");
        }
        // Start page listener: layout and view requests go to the Activity's setContentView, and a
        // switch request runs switchPage.
        startPage.setNotifyState(new NotifyListener() {
            @Override
            public void onLayoutRequested(int layoutResId) {
                ActivityHost.onSetContentViewId(ActivityHost.this,layoutResId);
            }

            @Override
            public void onViewRequested(View v) {
                ActivityHost.onSetContentView(ActivityHost.this, v);
            }

            @Override
            public void onSwitchRequested() {
                ActivityHost.onSwitchPage(ActivityHost.this);
            }
        });
        // Game page listener handles layouts and views but ignores switch requests, so the switch
        // only goes one way.
        secondPage.setNotifyState(new NotifyListener() {
            @Override
            public void onLayoutRequested(int layoutResId) {
                ActivityHost.onSetContentViewId(ActivityHost.this,layoutResId);
            }

            @Override
            public void onViewRequested(View v) {
                ActivityHost.onSetContentView(ActivityHost.this,v);
            }

            @Override
            public void onSwitchRequested() {

            }
        });
        // The start page is current at first; the game page is preloaded but gets no lifecycle
        // calls until switchPage.
        currentPage = startAct;
        secondPage.preInit();
    }
    public HostContext getHost() {
        return host;
    }

    public Activity getActivity() {
        return activity;
    }

    /** 分发 `onRestart`。 */
    public void onRestart2(Callback<Object> super2) {
        getCurrentPage().onRestart(super2);
    }

    /** 分发指针捕获事件。 */
    public void onPointerCaptureChanged2(boolean hasCapture,Callback<Object> super2) {
        getCurrentPage().onPointerCaptureChanged(hasCapture,super2);
    }

    /** 键盘事件转发。 */
    public boolean onKeyUp2(int keyCode, KeyEvent event,Callback<Boolean> super2) {
        return getCurrentPage().onKeyUp(keyCode,event,super2);
    }

    /** 分发窗口焦点变化。 */
    public void onWindowFocusChanged2(boolean hasFocus,Callback<Object> super2) {
        getCurrentPage().onWindowFocusChanged(hasFocus,super2);
    }

    /** 键盘按下事件转发。 */
    public boolean onKeyDown2(int keyCode, KeyEvent event,Callback<Boolean> super2) {
        return getCurrentPage().onKeyDown(keyCode,event,super2);
    }

    public void onNewIntent2(Intent data,Callback<Object> super2) {
        getCurrentPage().onNewIntent(data,super2);
    }

    public void onDestroy2(Callback<Object> super2) {
        getCurrentPage().onDestroy(super2);
    }

    public void onStop2(Callback<Object> super2) {
        getCurrentPage().onStop(super2);
    }

    public void onRestoreInstanceState2(Bundle savedInstanceState,Callback<Object> super2) {
        getCurrentPage().onRestoreInstanceState(savedInstanceState,super2);
    }

    public void onConfigurationChanged2(@NonNull Configuration newConfig, Callback<Object> super2) {
        getCurrentPage().onConfigurationChanged(newConfig,super2);
    }

    /** 触屏事件转发。 */
    public boolean onTouchEvent2(MotionEvent e,Callback<Boolean> super2) {
        return getCurrentPage().onTouchEvent(e,super2);
    }

    /** 按键事件分发。 */
    public boolean dispatchKeyEvent2(KeyEvent event,Callback<Boolean> super2) {
        return getCurrentPage().dispatchKeyEvent(event,super2);
    }
    public boolean isInActivity() {
        return inActivity;
    }

    public boolean onGenericMotionEvent2(MotionEvent event,Callback<Boolean> super2) {
        return getCurrentPage().onGenericMotionEvent(event,super2);
    }

    public void onPause2(Callback<Object> super2) {
        getCurrentPage().onPause(super2);
    }

    /** 执行页面 onCreate，并在第二页上补充 preOnCreate hook。 */
    public void onCreate2(Bundle savedInstanceState,Callback<Object> super2) {
        // Kept for switchPage, which later creates the game page with the same Bundle.
        savedState = savedInstanceState;
        // While the start page is current, the game page gets one hook before and one after the
        // start page's onCreate, bracketing it.
        if(secondPage != null && getCurrentPage() == startPage){
            secondPage.preOnCreateBeforeSuper(savedInstanceState);
        }
        getCurrentPage().onCreate(savedInstanceState,super2);
        if(secondPage != null && getCurrentPage() == startPage){
            secondPage.preOnCreate(savedInstanceState);
        }
    }

    public void onSaveInstanceState2(Bundle outState,Callback<Object> super2) {
        getCurrentPage().onSaveInstanceState(outState,super2);
    }

    public Page getCurrentPage() {
        return currentPage;
    }

    /**
     * 反射创建指定类，统一捕获常见异常并打印，失败时返回 null。
     */
    public Page createPage(String name){
        // newInstance needs an accessible no-argument constructor; a missing class, access or
        // instantiation failure, or a non-Page class is printed and yields null.
        try {
            Class<?> pageClass = Class.forName(name);
            return (Page) pageClass.newInstance();
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException | ClassCastException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setHostContext(HostContext host) {
        // Same rule as setHost, a Context host clears inActivity, but this host is held strongly,
        // unlike hostRef.
        if(host instanceof Context){
            inActivity = false;
        }
        this.host = host;
    }

    /** 透传 `onActivityResult`。 */
    public void onActivityResult2(int requestCode, int resultCode, Intent data,Callback<Object> super2) {
        getCurrentPage().onActivityResult(requestCode, resultCode, data,super2);
    }

    public void onLowMemory2(Callback<Object> super2) {
        getCurrentPage().onLowMemory(super2);
    }
}
