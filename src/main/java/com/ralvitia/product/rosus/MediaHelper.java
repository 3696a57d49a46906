package com.ralvitia.product.rosus;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Media封装方法
 *
 */
public class MediaHelper implements SurfaceHolder.Callback {
    private SurfaceHolder surfaceHolder;
    private String strFilePath = "";
    private Context context = null;
    private MediaPlayer mPlayer = null;
    private MediaRecorder mRecorder = null;

    /**
     * Constructor
     *
     * @param  context Context
     * @param  surfaceView SurfaceView
     * @param  strFilePath 文件路径
     */
    public MediaHelper(Context context, SurfaceView surfaceView, String strFilePath)
    {
        this.context = context;
        // The callback is registered so surfaceDestroyed can drop references. setType is ignored
        // on API 11 and later.
        this.surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        this.strFilePath = strFilePath;
    }

    /**
     * Constructor
     *
     * @param  context Context
     * @param  strFilePath 文件路径
     */
    public MediaHelper(Context context, String strFilePath)
    {
        // This form leaves surfaceHolder null, so only audio recording and playback are usable
        // with it.
        this.context = context;
        this.strFilePath = strFilePath;
    }

    public String getStrFilePath(){
        return strFilePath;
    }

    public void setStrFilePath(String strFilePath){
        this.strFilePath = strFilePath;
    }

    /**
     * 开始录音
     *
     * @return True：成功，False：失败
     */
    public boolean startSoundRecording()
    {
        // MediaRecorder requires this order: source, then format, then output file and encoder,
        // all before prepare() and start(). A new recorder replaces the field each call; the old one
        // is released first.
        if (this.mRecorder != null) this.mRecorder.release();
        this.mRecorder = new MediaRecorder();
        this.mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        this.mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        this.mRecorder.setOutputFile(this.strFilePath);
        this.mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
        boolean bFlag=false;
        try {
            // A failed prepare() or start() returns false. The recorder is released and cleared.
            this.mRecorder.prepare();
            this.mRecorder.start();
            bFlag=true;
        } catch (Exception ex) {
            System.out.println("Error：录音失败、" + ex.getMessage());
            this.mRecorder.release();
            this.mRecorder = null;
            bFlag=false;
        }
        return bFlag;
    }

    /**
     * 停止录音
     *
     * @return True：成功，False：失败
     */
    public boolean stopSoundRecording()
    {
        boolean bFlag=false;
        try
        {
            // Returns false when nothing is recording, or when stop() throws, for example when
            // stopped with no data captured yet. In that case the recorder is still released.
            if (this.mRecorder != null)
            {
                this.mRecorder.stop();
                this.mRecorder.release();
                this.mRecorder = null;
                bFlag=true;
            }
        }catch (Exception ex) {
            this.mRecorder.release();
            this.mRecorder = null;
        }
        return bFlag;
    }

    /**
     * 播放录音
     *
     * @return True：成功，False：失败
     */
    public boolean startPlay()
    {
        boolean bFlag=false;
        // prepare() is synchronous, so the calling thread blocks until the file is ready to play.
        // A player from an earlier call is released first.
        if (this.mPlayer != null) this.mPlayer.release();
        this.mPlayer = new MediaPlayer();
        try
        {
            mPlayer.setDataSource(strFilePath);
            mPlayer.prepare();
            mPlayer.start();
            bFlag=true;
        }
        catch (Exception ex)
        {
            System.out.println("Error：播放失败、"+ex.getMessage());
            mPlayer.release();
            mPlayer = null;
            bFlag=false;
        }
        return bFlag;
    }

    /**
     * 停止播放
     *
     * @return True：成功，False：失败
     */
    public boolean stopPlay()
    {
        boolean bFlag=false;
        // Returns false only when no player exists.
        if (this.mPlayer != null)
        {
            this.mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
            bFlag=true;
        }
        return bFlag;
    }

    /**
     * 开始录制视频
     *
     * @param videoWidth    未使用
     * @param videoHeight   未使用
     * @param videoEncoding 未使用，编码格式固定为H263
     * @param outputFormat  视频文件输出格式        MediaRecorder.OutputFormat.DEFAULT
     * @return 开启成功（true）/ 开启失败(false)
     */
    public boolean startVideoRecording(int videoWidth, int videoHeight,int videoEncoding, int outputFormat)
    {
        // videoWidth, videoHeight and videoEncoding are ignored. outputFormat must be a
        // MediaRecorder.OutputFormat value and is set before the encoder.
        boolean bFlag=false;
        //1、初始化一个MediaRecorder实例（先释放上一次的实例）
        if (this.mRecorder != null) this.mRecorder.release();
        this.mRecorder = new MediaRecorder();
        //2、视频源的选择 一般是摄像头 这里需要通过MediaRecorder提供的VideoSource枚举值来指定，通过此方法来设置视频源。
        this.mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        //3、视频文件输出格式 这里需要通过MediaRecorder提供的OutputFormat枚举值来指定输出文件的格式
        this.mRecorder.setOutputFormat(outputFormat);
        /*
        4、视频采用的编码格式 这里使用H.263。
        Must be called after setOutputFormat() and before prepare().
         */
        this.mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H263);
        //5、设置预览
        this.mRecorder.setPreviewDisplay(this.surfaceHolder.getSurface()); // 预览
        //6、最后通过MediaRecorder提供的setOutputFile() 方法指定要输出的路径
        this.mRecorder.setOutputFile(this.strFilePath);//设置存放的位置
        try
        {
            //7、准备以及开始录制 这里要注意 需要按顺序进行调用 具体调用的顺序请查看API
            this.mRecorder.prepare();
            this.mRecorder.start();
            bFlag=true;
        }
        catch (Exception ex)
        {
            System.out.print("Error：视频录制错误、"+ex.getMessage());
            this.mRecorder.release();
            this.mRecorder = null;
            bFlag=false;
        }
        return bFlag;
    }

    /**
     * 停止录制视频
     *
     * @return 停止成功（true）/ 停止失败 (false)
     */
    public boolean stopVideoRecording()
    {
        boolean bFlag=false;
        try
        {
            if (this.mRecorder != null)
            {
                //第二步：停止刻录
                this.mRecorder.stop();
                //第三步：通过release（）方法进行一些资源的释放 结束。
                this.mRecorder.release();
                this.mRecorder = null;
                bFlag=true;
            }
        }catch (Exception ex) {
            this.mRecorder.release();
            this.mRecorder = null;
        }
        return bFlag;
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,int height)
    {
        System.out.println(holder.toString());
    }
    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        System.out.println(holder.toString());
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // The player is released and a recording is stopped and released. Afterwards the stop
        // methods find null and return false.
        if (this.context != null)   this.context=null;
        if (this.mPlayer != null)   { this.mPlayer.release(); this.mPlayer=null; }
        if (this.mRecorder != null) stopVideoRecording();
    }

}
