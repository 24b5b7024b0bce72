/*
 * Records a video while the member holds a button and returns the file path to the caller.
 * initViews wires the back and confirm buttons and a touch listener on startBtn; on each touch
 * getActionName starts MovieRecorderView recording on press and stops it on release, then the
 * event goes to a GestureDetector whose listener only logs. Confirm finishes with result code 10
 * and the recorded file's absolute path under "path", and does nothing while there is no file.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.tool.MovieRecorderView;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;

public class RecordActivity extends AppCompatActivity implements View.OnClickListener{
    private TextView vedio_back;//返回
    private TextView vedio_sure;//确认
    private MovieRecorderView movieRV;
    private TextView startBtn;
    private GestureDetector mGestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //以透明状态栏为基础，设置状态栏颜色
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);
        setContentView(R.layout.record_vedio_layout);
        initViews();
    }

    private void initViews() {
        vedio_back = (TextView) findViewById(R.id.vedio_back);
        vedio_sure = (TextView) findViewById(R.id.vedio_sure);
        vedio_back.setOnClickListener(this);
        vedio_sure.setOnClickListener(this);

        movieRV = (MovieRecorderView) findViewById(R.id.moive_rv);
        startBtn = (TextView) findViewById(R.id.start_btn);
        // The detector's listener only logs and consumes no gesture, so recording depends solely
        // on the raw actions handled in getActionName.
        mGestureDetector = new GestureDetector(this, new MyOnGestureListener());
        startBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Called for its side effects of starting and stopping the recording; the returned
                // name is unused.
                getActionName(event.getAction());
                mGestureDetector.onTouchEvent(event);
                // Returning true claims the whole touch sequence, which is what lets startBtn
                // receive the release that stops recording.
                return true;
            }
        });
    }
    /**
     * Starts recording on press and stops it on release, returning the action's name; any other
     * action returns an empty name and leaves recording as it is.
     */
    private String getActionName(int action) {
        String name = "";
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                name = "ACTION_DOWN";
                Log.i("TAG", "MMMMM>>>>>>>>>>>>>>>>name>>>>>>>" + name);
                startBtn.setText("正在拍摄");
                // The finish listener is empty, so a recording ending inside MovieRecorderView
                // changes neither the button text nor the result.
                movieRV.record(new MovieRecorderView.OnRecordFinishListener() {
                    @Override
                    public void onRecordFinish() {

                    }
                });
                break;
            case MotionEvent.ACTION_MOVE:
                name = "ACTION_MOVE";
                Log.i("TAG", "MMMMM>>>>>>>>>>>>>>>>name>>>>>>>" + name);
                break;
            case MotionEvent.ACTION_UP:
                name = "ACTION_UP";
                Log.i("TAG", "MMMMM>>>>>>>>>>>>>>>>name>>>>>>>" + name);
                // Stopping on release keeps each take to the time the button was held, and the
                // label then offers another take.
                movieRV.stop();
                startBtn.setText("重新拍摄");
                break;
        }

        return name;
    }
    /**
     * Every callback only logs, and those returning a boolean return false.
     */
    class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.i("TAG", "MMMMM>>>>>>>>>>>>>>>>onSingleTapUp");
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            Log.i("TAG", "MMMMM>>>>>>>>>>>>>>>>onShowPress");
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Log.i("TAG", "MMMMM>>>>>>>>>>>>>>>>onLongPress");
        }

        @Override
        public boolean onDown(MotionEvent e) {
            Log.i("TAG", "MMMMM>>>>>>>>>>>>>>>>onDown");
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            Log.i("TAG", "MMMMM>>>>>>>>>>>>>>>>onScroll");
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            Log.i("TAG", "MMMMM>>>>>>>>>>>>>>>>onFling");
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Log.i("TAG", "MMMMM>>>>>>>>>>>>>>>>onDoubleTap");
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            Log.i("TAG", "MMMMM>>>>>>>>>>>>>>>>onDoubleTapEvent");
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Log.i("TAG", "MMMMM>>>>>>>>>>>>>>>>onSingleTapConfirmed");
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.vedio_back://返回：关闭
                finish();
                break;
            case R.id.vedio_sure://确认：传回存储视频的地址
                // Needs a recording: with none, or one that failed, nothing is returned.
                if (movieRV.getRecordFile() == null) {
                    break;
                }
                String path = movieRV.getRecordFile().getAbsolutePath();
                // The intent serves only as result data for setResult; naming VedioActivity here
                // does not start it.
                Intent intent = new Intent(this, VedioActivity.class);
                intent.putExtra("path", path);
                // The caller reads the path under "path" when this result code 10 arrives.
                setResult(10, intent);
                finish();
                break;
        }
    }

    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // On API 19 and up the translucent status flag is set or cleared and written back with
        // setAttributes; older versions keep their window unchanged.
        if (Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            if (on) {
                winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            } else {
                winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }
            win.setAttributes(winParams);
        }
    }
}
