/*
 * Turns camera frames, or one still bitmap, into an output image through a chain of offscreen GL
 * passes, then draws the result to a RenderOutput. A frame is first copied from the input texture
 * (external OES or 2D) into a crop-sized camera texture. It may then be skin-smoothed, either by
 * two Gaussian passes plus a smoothing pass or by one native beauty shader. After that it may get
 * a colour filter and a sticker overlay placed from face points supplied by FaceWaterMark. Each
 * stage hands its result to the next through firstTempTexture, secondTempTexture and
 * thirdTempTexture, which point at textures owned elsewhere. realize must run on the GL thread
 * before any draw; setInputSize reallocates the size-bound targets and unrealize frees them.
 * Setters only store fields, which the next frame reads; setYUVFrame feeds raw frames to the face
 * tracker, and drawWatermarking may wait on that tracker.
 */
package com.alipay.android.phone.falcon.falconlooks;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.alibaba.wireless.security.aopsdk.replace.android.graphics.Rect;
import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.alipay.android.phone.falcon.falconlooks.Tietu.Tietu;
import com.alipay.android.phone.falcon.falconlooks.Util.BeautySkinTool;
import com.alipay.android.phone.falcon.falconlooks.Util.ConfigParam;
import com.alipay.android.phone.falcon.falconlooks.Util.Configkey;
import com.alipay.android.phone.falcon.falconlooks.Util.FalconErrorCodes;
import com.alipay.android.phone.falcon.falconlooks.Util.SucaiManager;
import com.alipay.android.phone.falcon.falconlooks.Util.fileUtil;
import com.alipay.android.phone.falcon.falconlooks.filters.CommonFilter;
import com.alipay.android.phone.falcon.falconlooks.filters.CoolFilter;
import com.alipay.android.phone.falcon.falconlooks.filters.FilterColorManager;
import com.alipay.android.phone.falcon.falconlooks.filters.GrayFilter;
import com.alipay.android.phone.falcon.falconlooks.filters.LomoFilter;
import com.alipay.android.phone.falcon.falconlooks.filters.WaldenFilter;
import com.alipay.android.phone.falcon.falconlooks.gl.BeautySkinning;
import com.alipay.android.phone.falcon.falconlooks.gl.GLES20Util;
import com.alipay.android.phone.falcon.falconlooks.gl.GlFilter;
import com.alipay.android.phone.falcon.falconlooks.gl.GlFrameBuffer;
import com.alipay.android.phone.falcon.falconlooks.gl.GlProgram;
import com.alipay.android.phone.falcon.falconlooks.gl.GlTexture;
import com.alipay.android.phone.falcon.falconlooks.gl.GlUtil;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 美颜特效处理<br/>
 * 美颜特效Renderer
 */

public class BeautyRenderer implements Renderer
{
	/**
	 * Tag passed to falconLog.trace for error and timing reports from this renderer.
	 */
	public static String className = "BeautyRenderer";
	/**
	 * Target of every visible draw; chartlet, chartlet2, draw and draw2 all bracket their last
	 * pass with its beginFrame/endFrame, so setRenderOutput must be called before any of them.
	 */
	RenderOutput _RenderOutput;
	/**
	 * Framebuffer and texture that receive the cropped camera copy. The texture is the input of
	 * every later pass and is recreated whenever the crop size changes.
	 */
	private GlFrameBuffer _CameraFrameBuffer;
	private GlTexture _CameraTexture;
	private int _InputTexture;
	/**
	 * Texture transform handed unchanged to the camera shader, as set by setInputTransform.
	 */
	private float[] _TextureTransform;
	private GlProgram _CameraProgram;
	private GlFrameBuffer _GaussFrameBuffer1;
	private GlFrameBuffer _GaussFrameBuffer2;
	private GlProgram _GaussProgram;
	private GlTexture _GaussTexture1;
	private GlTexture _GaussTexture2;
	private GlTexture _SmoothTexture;
	private GlProgram _SmoothProgram;
	private GlProgram _finalProgram;
	/**
	 * yuvW/yuvH are recorded only for TYPE_VIDEO frames in setYUVFrame; photoW/photoH hold the
	 * longer and shorter side of the last photo.
	 */
	public int yuvW, yuvH,photoW, photoH;
	/**
	 * Scale factors applied to face-point x and y in the photo sticker path; setPhoto currently
	 * leaves both at 1.0.
	 */
	private float ratioH, ratioW;
	/**
	 * Rotation code of the latest preview frame; drawWatermarking groups the values 1001-1004 and
	 * 1005-1008 to pick point orientation and texture coordinates.
	 */
	private int curRotation;

	/**
	 * Output of the Gaussian-plus-smooth beauty path, allocated only when shaderkind is QUPAI.
	 */
	private GlTexture quPaiBeautyTexture;
	private GlFrameBuffer quPaiFrameBuffer;

	public GlTexture bitmapTexture = null;

	public boolean processPhoto = false;

	/**
	 * shaderkind is compared only with QUPAI (1); any other value, including FALCON, which is
	 * never assigned and so stays 0, takes the native-shader beauty path.
	 */
	public static int QUPAI = 0x1;
	public static int FALCON;
	/**
	 * Business types 1001, 1002 and 1003; only TYPE_VIDEO gets the filter and sticker targets and
	 * the face tracker.
	 */
	public static int TYPE_VIDEO = 0x3E9;
	public static int TYPE_LIVE = 0x3EA;
	public static int TYPE_LIVE_REPLAY = 0x3EB;
	/**
	 * Defaults to live, so setType(TYPE_VIDEO) has to come before realize for filters and stickers
	 * to have framebuffers.
	 */
	public int bizType = TYPE_LIVE;

	/**
	 * Lookup textures loaded for the current filter; they are released by clearFilterTempTex when
	 * the filter changes or on unrealize.
	 */
	private GlTexture mFilterTempTex0 = null;
	private GlTexture mFilterTempTex1 = null;

	/**
	 * GL ids of the filter lookup textures, passed to the filter draw calls; -1 marks an unloaded
	 * slot, and a filter with any needed slot at -1 is skipped as a pass-through.
	 */
	public int[] inputTextureHandles ={-1, -1, -1, -1, -1};

	public int shaderkind = 0;

	/**
	 * Set by setFilter and unrealize; the next filter pass rebuilds its program and lookup
	 * textures, and the prepare method that does so clears it.
	 */
	private boolean hasChangeFilter = false;
	/**
	 * Freeze flag: while true, chartlet shows the snapshot in saveTexture and setYUVFrame stops
	 * feeding the face tracker.
	 */
	private boolean hasClickBtn = false;
	private GlTexture saveTexture=null;

	/**
	 * Stage results: first is the camera or beauty output, second is after the filter and third is
	 * after stickers. Each only aliases a texture held in another field.
	 */
	private GlTexture firstTempTexture = null;
	private GlTexture secondTempTexture = null;
	private GlTexture thirdTempTexture = null;

	private GlFrameBuffer saveTextureFrameBuffer = null;

	private FalconCallback falconCallback;

	Drawable drawable_2;
	/**
	 * Crop rectangle whose width and height size every offscreen target; it starts at 640x360
	 * until setInputSize changes it.
	 */
	private android.graphics.Rect _Crop = new android.graphics.Rect(0, 0, 640, 360);
	private int _InputTextureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
	private int _PreviewWidth = 640;
	private int _PreviewHeight = 360;
	private boolean _BeautyOn = false;

	////////////////BeautySkin
	private GlProgram _falconProgram = null;

	//level=0的情况下降级算法
	private GlProgram _falconProgram_low_0 = null;

	private GlTexture _falconTexture = null;
	private GlFrameBuffer _falconFrameBuffer = null;

	/**
	 * 0 selects the lighter beauty program; chartlet also drops it to 0 when the measured average
	 * frame time exceeds 40 ms.
	 */
	private int beautyleval=1; //美颜强弱，0为降级算法
	/**
	 * Slider value turned into a Gaussian radius only when realize builds the Gaussian program, so
	 * later changes need a new realize.
	 */
	private int _Progress = 50;

	//返回实际效果焕肤强度0-1.0f
	private float mBeautyStrength  = 1.0f;
	/**
	 * Parameters passed only to the level-0 beauty draw.
	 */
	private float[] algoArrayValue = {0.6f,0.8f,0.25f,0.15f};

	//////////////JSONParam
	private SucaiManager sucaiManager = new SucaiManager();
	/**
	 * Material folder from setMaterialPath; parseConfigFile appends the config file name to it,
	 * and the face tracker receives it.
	 */
	private String lastSucaiPath = "";
	private ArrayList<JSONObject> sucaijsonArray=new ArrayList<JSONObject>();
	/**
	 * Parsed material entries. It is null when the config could not be read, and then chartlet
	 * skips the material frame update.
	 */
	private ArrayList<ConfigParam> configParamArray=new ArrayList<ConfigParam>();

	private boolean hasMaterial = false;
	private AssetManager _AssetManager;

	////////////Filter
	private int filterType = 0;

	////////FaceDetect
	private boolean findFace = false;
	/**
	 * Consecutive frames without a face; reaching FACENFDTHRES (10) triggers FACE_LOST and
	 * restarts the count.
	 */
	private int faceNFDNum = 0;
	private int FACENFDTHRES = 10;
	/**
	 * Rescaled sticker corners for up to three faces, each as four x,y pairs.
	 */
	float[][] modifyFacePoint;

	///////////WaterMark
	private boolean _needFaceWaterMark = false;
	private FaceWaterMark _faceWaterMark = null;
	/**
	 * Becomes true once setYUVFrame creates the FaceWaterMark, which happens only for TYPE_VIDEO;
	 * no sticker is drawn before that.
	 */
	private boolean faceAlgoValid = false;
	/**
	 * Volatile because realize/unrealize write it while setYUVFrame, which may run on another
	 * thread, reads it to drop frames.
	 */
	private volatile boolean processFrame =true;

	/////TietuTexture
	private GlFrameBuffer basefilterBuffer;
	private GlTexture basefilterTexture;
	private GlProgram basefilterProgram = null;
	/**
	 * One offscreen layer per face (three at most); each gets its own sticker before they are
	 * blended together.
	 */
	GlTexture[] rotTextures = new GlTexture[3];
	GlFrameBuffer[] rotBuffers = new GlFrameBuffer[3];

	private GlTexture tietuTexture;
	private GlFrameBuffer tietuFrameBuffer;
	private GlProgram tietuProgram;
	GlProgram tietuProgramfinal;

	///////文件夹处理
	private fileUtil mfileUtil;

	/**
	 * Makes the "stepInWaterMark" trace fire only on the first non-empty material path.
	 */
	private boolean hasSeedWaterMark = false;

	/////////性能
	long calcBegin;
	/**
	 * Resources of the bundle that holds the filter and smoothing drawables; bitmap2Texture0 reads
	 * through it.
	 */
	Resources resource;


	/**
	 * Only allocates the face-point buffer; resource, falconCallback and mfileUtil stay null with
	 * this constructor.
	 */
	public BeautyRenderer() {
		modifyFacePoint = new float[3][8];
		falconLog.info("BeautyRenderer() founded1");

	}

	/**
	 * Looks up bundle resources by bundle name, keeps the callback for face, material and photo
	 * results, and creates the config file helper. The AssetManager argument is only logged here.
	 */
	public BeautyRenderer(AssetManager assetManager,
			FalconCallback falconCallback2) {
		modifyFacePoint = new float[3][8];
		falconLog.info("BeautyRenderer() founded2");

		resource = LauncherApplicationAgent.getInstance().getBundleContext().getResourcesByBundle("android-phone-mobilecommon-falconlooks");
		if (resource != null) {

			falconLog.info("resouce!=null");
		}

		try {
			this.falconCallback =falconCallback2;
		}catch (Exception ex){

			falconLog.error("falconCallback init fail"+ex.toString());
		}

		if (this.falconCallback ==null) {

			falconLog.info("falconCallback null, manager:"+assetManager.toString());
		}

		mfileUtil = new fileUtil();

		// Starts at full strength: 100 is clamped and scaled to mBeautyStrength 1.0.
		setBeautyStrength(100);

	}

	/**
	 * Shared path for the single-lookup filters. After a filter change it rebuilds the program
	 * from a pass-through vertex shader and the given fragment shader, then loads the drawable
	 * into slot 0. It draws firstTempTexture into basefilterBuffer and publishes basefilterTexture
	 * as secondTempTexture. basefilterBuffer exists only after a TYPE_VIDEO realize.
	 */
	private void perpareCommonFilter(String fShader,int bitmapID) {
		if (hasChangeFilter) {
			hasChangeFilter = false;
			if (basefilterProgram != null) {
				basefilterProgram.release();
			}
			basefilterProgram = new GlProgram(" attribute highp vec4 position;\n attribute highp vec4 inputTextureCoordinate;\n \n varying highp vec2 textureCoordinate;\n \n void main()\n {\n     gl_Position = position;\n     textureCoordinate = inputTextureCoordinate.xy;\n }", fShader);
			mFilterTempTex0 = bitmap2Texture0(bitmapID);
			if (mFilterTempTex0  != null) {
				inputTextureHandles[0] = mFilterTempTex0.getID();
			}
		}
		// A failed drawable load leaves slot 0 at -1; the frame is then passed on unfiltered
		// instead of being drawn with a missing lookup.
		if(inputTextureHandles[0] != -1){
			CommonFilter.draw(basefilterProgram,
					basefilterBuffer.getID(),
					firstTempTexture.getID(),
					GlProgram.mVertexLocation,
					GlProgram.mTextureCoord,
					inputTextureHandles);
			secondTempTexture = basefilterTexture;
		}else {
			secondTempTexture = firstTempTexture;
		}
	}


	/**
	 * Binds the target, clears it to transparent black and sets the viewport to the target size.
	 * The clear keeps blended sticker layers from showing the previous frame; without the
	 * viewport, drawing would use whatever size the last target had.
	 */
	private void beginFrame(int frameBufferID, int width, int height) {
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferID);
		GLES20.glClearColor(0, 0, 0, 0);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		GLES20.glViewport(0, 0, width, height);
	}

	/**
	 * Decodes a drawable resource id into a GL texture through the bundle resources. Any exception
	 * is logged and traced and null is returned, so callers leave the handle slot at -1.
	 */
	private GlTexture bitmap2Texture0(int resourceBitmap) {

		try {
			Bitmap bitmap = null;
			drawable_2 = resource.getDrawable( resourceBitmap );
			bitmap = fileUtil.drawableToBitmap(drawable_2);

			if (bitmap != null) {
				return new GlTexture(bitmap);
			}
		}

		catch (Exception ex) {
			falconLog.error("bitmap2Texture0："+ex.getMessage());
			falconLog.trace(className, falconLog.TRACE_TEXTURE_ERROR);
		}
		return null;
	}

	/**
	 * Lomo needs two lookups, the lomo map in slot 0 and the vignette map in slot 1, and draws
	 * only when both loaded.
	 */
	private void prepareLomoFilter() {
		if (hasChangeFilter) {
			hasChangeFilter = false;
			if (basefilterProgram != null) {
				basefilterProgram.release();
			}
			basefilterProgram = new GlProgram(" attribute highp vec4 position;\n attribute highp vec4 inputTextureCoordinate;\n \n varying highp vec2 textureCoordinate;\n \n void main()\n {\n     gl_Position = position;\n     textureCoordinate = inputTextureCoordinate.xy;\n }",LomoFilter.FRAGMENT_SHADER);
			mFilterTempTex0 = bitmap2Texture0(R.drawable.lomomap_new);
			if (mFilterTempTex0  != null) {
				inputTextureHandles[0] = mFilterTempTex0.getID();
			}
			mFilterTempTex1 = bitmap2Texture0(R.drawable.vignette_map);
			if (mFilterTempTex1 != null) {
				inputTextureHandles[1] = mFilterTempTex1.getID();
			}
		}
		falconLog.debug("LOMO filter");
		if(inputTextureHandles[0] != -1 && inputTextureHandles[1] != -1){
			LomoFilter.draw(
					basefilterProgram,
					basefilterBuffer.getID(),
					firstTempTexture.getID(),
					GlProgram.mVertexLocation,
					GlProgram.mTextureCoord,
					inputTextureHandles

			);
			secondTempTexture = basefilterTexture;
		}else {
			secondTempTexture = firstTempTexture;
		}

	}

	/**
	 * The cool shader maps each channel through row 0 of the lookup (RGB curve, then the alpha
	 * channel as a level), applies x*1.25-0.12549 and mixes back toward the original with weight
	 * 0.549. For example, a level output of 0.5 becomes 0.49951 before the mix. Its lookup comes
	 * from FilterColorManager instead of a drawable.
	 */
	private void prepareCoolFilter() {
		falconLog.debug("COOL filter");

		if (hasChangeFilter) {
			hasChangeFilter = false;
			if (basefilterProgram != null) {
				basefilterProgram.release();
			}
			basefilterProgram = new GlProgram(" attribute highp vec4 position;\n attribute highp vec4 inputTextureCoordinate;\n \n varying highp vec2 textureCoordinate;\n \n void main()\n {\n     gl_Position = position;\n     textureCoordinate = inputTextureCoordinate.xy;\n }",
					" varying highp vec2 textureCoordinate;\n precision highp float;\n \n uniform sampler2D inputImageTexture;\n uniform sampler2D inputImageTexture2;\n \n void main()\n{\n    lowp vec4 textureColor;\n    lowp vec4 textureColorOri;\n    \n    float xCoordinate = textureCoordinate.x;\n    float yCoordinate = textureCoordinate.y;\n    \n    highp float redCurveValue;\n    highp float greenCurveValue;\n    highp float blueCurveValue;\n    \n    textureColor = texture2D( inputImageTexture, vec2(xCoordinate, yCoordinate));\n    textureColorOri = textureColor;\n    // step1 curve\n    redCurveValue = texture2D(inputImageTexture2, vec2(textureColor.r, 0.0)).r;\n    greenCurveValue = texture2D(inputImageTexture2, vec2(textureColor.g, 0.0)).g;\n    blueCurveValue = texture2D(inputImageTexture2, vec2(textureColor.b, 0.0)).b;\n    // step2 level\n    redCurveValue = texture2D(inputImageTexture2, vec2(redCurveValue, 0.0)).a;\n    greenCurveValue = texture2D(inputImageTexture2, vec2(greenCurveValue, 0.0)).a;\n    blueCurveValue = texture2D(inputImageTexture2, vec2(blueCurveValue, 0.0)).a;\n    // step3 brightness/constrast adjust\n    redCurveValue = redCurveValue * 1.25 - 0.12549;\n    greenCurveValue = greenCurveValue * 1.25 - 0.12549;\n    blueCurveValue = blueCurveValue * 1.25 - 0.12549;\n    //redCurveValue = (((redCurveValue) > (1.0)) ? (1.0) : (((redCurveValue) < (0.0)) ? (0.0) : (redCurveValue)));\n    //greenCurveValue = (((greenCurveValue) > (1.0)) ? (1.0) : (((greenCurveValue) < (0.0)) ? (0.0) : (greenCurveValue)));\n    //blueCurveValue = (((blueCurveValue) > (1.0)) ? (1.0) : (((blueCurveValue) < (0.0)) ? (0.0) : (blueCurveValue)));\n    // step4 normal blending with original\n    textureColor = vec4(redCurveValue, greenCurveValue, blueCurveValue, 1.0);\n    textureColor = (textureColorOri - textureColor) * 0.549 + textureColor;\n    \n    gl_FragColor = vec4(textureColor.r, textureColor.g, textureColor.b, 1.0);\n}");
			mFilterTempTex0 = FilterColorManager.loadCoolTexture();
			if (mFilterTempTex0  != null) {
				inputTextureHandles[0] = mFilterTempTex0.getID();
			}
		}
		if(inputTextureHandles[0] != -1){
			CoolFilter.draw(
					basefilterProgram,
					basefilterBuffer.getID(), 
					firstTempTexture.getID(),
					GlProgram.mVertexLocation,
					GlProgram.mTextureCoord,
					inputTextureHandles
					);
			secondTempTexture=basefilterTexture;

		}else {
			secondTempTexture=firstTempTexture;
		}

	}

	/**
	 * The gray shader takes luminance as 0.3R+0.6G+0.1B and maps it through the lookup row at
	 * y=.16666; pure red gives gray 0.3 before mapping.
	 */
	private void  prepareGrayfilter() {
		if (hasChangeFilter) {
			hasChangeFilter = false;
			if (basefilterProgram != null) {
				basefilterProgram.release();
			}
			basefilterProgram = new GlProgram(" attribute highp vec4 position;\n attribute highp vec4 inputTextureCoordinate;\n \n varying highp vec2 textureCoordinate;\n \n void main()\n {\n     gl_Position = position;\n     textureCoordinate = inputTextureCoordinate.xy;\n }",
					"precision lowp float;\n    varying vec2 textureCoordinate;\n\n    uniform sampler2D inputImageTexture;\n    uniform sampler2D inputImageTexture2;\n\n    void main()\n    {\n        vec3 color = texture2D(inputImageTexture, textureCoordinate).rgb;\n\n        float gray = dot(vec3(0.3, 0.6, 0.1), color);\n\n        float mapped_gray = texture2D(inputImageTexture2, vec2(gray, .16666)).r;\n        gl_FragColor = vec4(mapped_gray, mapped_gray, mapped_gray, 1.0);\n    }");
			mFilterTempTex0 = bitmap2Texture0(R.drawable.inkwellmap);
			if (mFilterTempTex0  != null) {
				inputTextureHandles[0] = mFilterTempTex0.getID();
			}
		}
		if(inputTextureHandles[0] != -1){
			GrayFilter.draw(
					basefilterProgram,
					basefilterBuffer.getID(),
					firstTempTexture.getID(),
					GlProgram.mVertexLocation,
					GlProgram.mTextureCoord,
					inputTextureHandles
			);
			secondTempTexture=basefilterTexture;
		}else {
			secondTempTexture=firstTempTexture;
		}
	}

	/**
	 * The Walden shader maps R, G and B through rows .16666, .5 and .83333 of the first lookup. It
	 * then looks up the vignette map by squared distance from the centre (0 at the centre, 2 at a
	 * corner) and mixes 60% of the result with the original colour.
	 */
	private void prepareWalenFilter() {
		falconLog.debug("WALDEN filter");

		if (hasChangeFilter) {
			hasChangeFilter = false;
			if (basefilterProgram != null) {
				basefilterProgram.release();
			}
			basefilterProgram = new GlProgram(" attribute highp vec4 position;\n attribute highp vec4 inputTextureCoordinate;\n \n varying highp vec2 textureCoordinate;\n \n void main()\n {\n     gl_Position = position;\n     textureCoordinate = inputTextureCoordinate.xy;\n }",
					" precision mediump float;\n \n varying mediump vec2 textureCoordinate;\n\n uniform sampler2D inputImageTexture;\n uniform sampler2D inputImageTexture2; //map\n uniform sampler2D inputImageTexture3; //vigMap\n \n void main()\n{\n    vec4 originColor = texture2D(inputImageTexture, textureCoordinate);\n    vec3 texel = texture2D(inputImageTexture, textureCoordinate).rgb;\n    texel = vec3(\n                 texture2D(inputImageTexture2, vec2(texel.r, .16666)).r,\n                 texture2D(inputImageTexture2, vec2(texel.g, .5)).g,\n                 texture2D(inputImageTexture2, vec2(texel.b, .83333)).b);\n    \n    vec2 tc = (2.0 * textureCoordinate) - vec2(1.0);\n    float d = dot(tc, tc);\n    vec2 lookup = vec2(d, texel.r);\n    texel.r = texture2D(inputImageTexture3, lookup).r;\n    lookup.y = texel.g;\n    texel.g = texture2D(inputImageTexture3, lookup).g;\n    lookup.y = texel.b;\n    texel.b\t= texture2D(inputImageTexture3, lookup).b;\n    \n    texel.rgb = mix(originColor.rgb, texel.rgb, 0.6);\n\n    gl_FragColor = vec4(texel, 1.0);\n}");
			mFilterTempTex0 = bitmap2Texture0( R.drawable.walden_map);
			if (mFilterTempTex0  != null) {
				inputTextureHandles[0] = mFilterTempTex0.getID();
			}
			mFilterTempTex1 = bitmap2Texture0(R.drawable.vignette_map);
			if (mFilterTempTex1 != null) {
				inputTextureHandles[1] = mFilterTempTex1.getID();
			}
		}
		if(inputTextureHandles[0] != -1 && inputTextureHandles[1] != -1){
			WaldenFilter.draw(
					basefilterProgram,
					basefilterBuffer.getID(),
					firstTempTexture.getID(),
					GlProgram.mVertexLocation,
					GlProgram.mTextureCoord,
					inputTextureHandles
			);
			secondTempTexture = basefilterTexture;
		}else {
			secondTempTexture = firstTempTexture;
		}

	}


	/*****
	 * 美颜算法滤镜
	 * @param filterType
	 */


	private void drawFilter_falcon(int filterType)
	{
		// Chooses the filter pass by type and leaves its result in secondTempTexture; chartlet and
		// setPhoto call it only when filterType is above 0.
		falconLog.debug("drawFilter_falcon:"+filterType);

		// On a change, old lookup textures are released and all five slots reset, so a handle left
		// by the previous filter is never sampled; the prepare method then reloads what it needs.
		if (hasChangeFilter) {
			falconLog.debug("drawFilter_falcon:hasChangeFilter");
			clearFilterTempTex();
			inputTextureHandles[0] = -1;
			inputTextureHandles[1] = -1;
			inputTextureHandles[2] = -1;
			inputTextureHandles[3] = -1;
			inputTextureHandles[4] = -1;
		}

		// Default shader for the single-lookup filters: each channel indexes its own colour row of
		// the lookup at y=0.5.
		String filterStr = "precision highp float;\nvarying highp vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nuniform sampler2D inputImageTexture2;\nvoid main()\n{\nvec4 value = texture2D(inputImageTexture, textureCoordinate);\nfloat r = texture2D(inputImageTexture2, vec2(value.r, 0.5)).r;\nfloat g = texture2D(inputImageTexture2, vec2(value.g, 0.5)).g;\nfloat b = texture2D(inputImageTexture2, vec2(value.b, 0.5)).b;\ngl_FragColor = vec4(r,g,b,1.0);\n}";

		int filterRes = 0;
		// Types 1, 2, 3 and 7 use the common path with their own drawable, and type 2 also swaps
		// in a shader that converts through XYZ/Lab-style values before the lookup and then
		// applies selective-colour shifts. Types 4, 5, 6 and 8 have dedicated methods. Any other
		// value passes the frame through.
		switch (filterType) {
			case 1:
				filterRes = R.drawable.charmcolor;
				break;
			case 2:
				filterRes = R.drawable.orangecolor;
				filterStr = "  precision highp float;\n  varying highp vec2 textureCoordinate; \n  uniform sampler2D inputImageTexture;  \n  uniform sampler2D inputImageTexture2;  \n  vec4 MTSelectiveColor(vec4 baseColor,float iMin, float iMid, float iMax, vec4 disCMY, float Cv, float Mv, float Yv,int nIndex)   \n  {\n  int isDo = 0;    \n  float iLim;\n  if (nIndex == 1)//red     \n  {\n  if ((baseColor.r>baseColor.g)&&(baseColor.r>baseColor.b))\n  {   \n  isDo = 1;    \n  iLim=(iMax-iMid);\n  }     \n  }     \n  else if (nIndex == 3 )//blue     \n  {        \n  if ((baseColor.b>baseColor.g)&&(baseColor.b>baseColor.r))\n  {    \n  isDo = 1;    \n  iLim=(iMax-iMid);        \n  }  \n  }     \n  else if (nIndex == 4)//yello    \n  {\n  if ((baseColor.b<baseColor.g)&&(baseColor.b<baseColor.r))\n  {   \n  isDo = 1;    \n  iLim = (iMid-iMin);\n  }     \n  }     \n  else if(nIndex == 5)//cyan     \n  {\n  if ((baseColor.r<baseColor.g)&&(baseColor.r<baseColor.b))        \n  {    \n  isDo = 1;   \n  iLim=iMid-iMin; \n  }     \n  }     \n  else if (nIndex == 7) //white    \n  {\n  if ((baseColor.r>0.5)&&(baseColor.g>0.5)&&(baseColor.b>0.5))\n  {    \n  isDo = 1;    \n  iLim=(iMin-0.5)*2.0;\n  }     \n  }     \n  if (isDo == 1)     \n  {\n  float nTotal = iLim;\n  //follow is same\n  float iInc;\n  float iDec;\n  float iValue;\n  if (Cv!=0.0)       \n  {  \n  iInc=(iLim*baseColor.r);   \n  iDec=nTotal-iInc;   \n  if (baseColor.r>0.5)       \n  iInc=iDec;    \n  iValue=Cv>0.0?(iInc*Cv):(iDec*Cv);\n  disCMY.r += iValue;\n  }        \n  if (Mv!=0.0) \n  {   \n  iInc=(iLim*baseColor.g);  \n  iDec=nTotal-iInc;    \n  if (baseColor.g>0.5)        \n  iInc=iDec;   \n  iValue=Mv>0.0?(iInc*Mv):(iDec*Mv);   \n  disCMY.g += iValue;\n  }\n  if (Yv!=0.0)    \n  { \n  iInc=iLim*baseColor.b;    \n  iDec=nTotal-iInc;       \n  if (baseColor.b>0.5)        \n  iInc=iDec;  \n  iValue=Yv>0.0?(iInc*Yv):(iDec*Yv);   \n  disCMY.b += iValue;        \n  }    \n  }    \n  return disCMY;   \n  }  \n  vec4 ABaoColor(vec4 oral) \n  {     \n  float fL;\n  float fA;\n  float fBLab;  \n  float fR = oral.r;\n  float fG = oral.g;\n  float fB = oral.b;      \n  float fX = 0.431 * fR + 0.342 * fG + 0.178 * fB;   \n  float fY = 0.222 * fR + 0.707 * fG + 0.071 * fB;    \n  float fZ = 0.020 * fR + 0.130 * fG + 0.939 * fB;        \n  float tx = fX / 0.951;float ty = fY;float tz = fZ / 1.089;    \n  float fTx;float fTy;float fTz;float fLight;  \n  if (ty > 0.008856)      \n  {   \n  fTy = pow(ty, 0.333333);\n  fLight = 116.0 * fTy - 16.0;    \n  }      else\n  {\n  fTy = 7.78 * ty + 0.137931;      \n  fLight = 903.3 * ty;    \n  }   \n  fTx = (tx > 0.008856) ? pow(tx, 0.333333) : 7.78 * tx + 0.137931;    \n  fTz = (tz > 0.008856) ? pow(tz, 0.333333) : 7.78 * tz + 0.137931;     \n  fL = fLight * 1.0038;     \n  fA = (fTx - fTy) * 500.0 ;   \n  fBLab = fA;  \n  float fHa;float fHb;float fSqyyn;   \n  float fP = (fL + 16.0) / 116.0;        \n  float fYyn = fP * fP * fP;        \n  if (fYyn > 0.008856)     \n  {\n  fY = fYyn;\n  fHa = (fP + fA / 500.0);    \n  fX = 0.951 * fHa * fHa * fHa;    \n  fHb = (fP - fBLab / 200.0);   \n  fZ = 1.089 * fHb * fHb * fHb;   \n  }     \n  else   \n  {\n  fY = fL / 903.3;  \n  fSqyyn = pow(fL / 903.3, 0.333333);    \n  fHa = fA / 500.0 / 7.787 + fSqyyn; \n  fX = 0.951 * fHa * fHa * fHa;      \n  fHb = fSqyyn - fBLab /200. / 7.787;\n  fZ = 1.089 * fHb * fHb * fHb; \n  }  \n  fR =  3.063 * fX - 1.393 * fY - 0.476 * fZ;    \n  fG = -0.969 * fX + 1.876 * fY + 0.042 * fZ;       \n  fB  =  0.068 * fX - 0.229 * fY + 1.069 * fZ;  \n  fR = max(0.0, min(1.0, fR));     \n  fG = max(0.0, min(1.0, fG));     \n  fB = max(0.0, min(1.0, fB));  \n  oral.r = fR;  \n  oral.g = fG; \n  oral.b = fB;  \n  oral.r = texture2D( inputImageTexture2, vec2(oral.r,0.5)).r;  \n  oral.g = texture2D( inputImageTexture2, vec2(oral.g,0.5)).g;   \n  oral.b = texture2D( inputImageTexture2, vec2(oral.b,0.5)).b;       \n  mediump vec4 disCMY;    \n  mediump vec4 baseColor;       \n  mediump float iMin;        \n  mediump float iMid;    \n  mediump float iMax;  \n  mediump float isRelative;\n  baseColor= oral;    \n  disCMY=vec4(0.0);  \n  iMin=min(baseColor.r,min(baseColor.g,baseColor.b));\n  iMax=max(baseColor.r,max(baseColor.g,baseColor.b)); \n  iMid=iMin;   \n  if ((baseColor.r>iMin)&&(baseColor.r<iMax)) iMid=baseColor.r;     \n  else     \n  if ((baseColor.g>iMin)&&(baseColor.g<iMax)) iMid=baseColor.g;      \n  else    \n  if ((baseColor.b>iMin)&&(baseColor.b<iMax)) iMid=baseColor.b;  \n  disCMY=MTSelectiveColor(baseColor,iMin,iMid,iMax,disCMY,0.0,0.0,0.5,5);\n  disCMY=MTSelectiveColor(baseColor,iMin,iMid,iMax,disCMY,0.0,-1.0,1.0,3);   \n  oral.r=clamp(baseColor.r-disCMY.x,0.0,1.0);\n  oral.g=clamp(baseColor.g-disCMY.y,0.0,1.0); \n  oral.b=clamp(baseColor.b-disCMY.z,0.0,1.0);\n  return oral;  } \n  void main()  {\n  mediump vec4 oralData =texture2D(inputImageTexture, textureCoordinate);   \n  oralData = ABaoColor(oralData);    \n  gl_FragColor = oralData;    \n  }\n";
				break;
			case 3:
				filterRes = R.drawable.sunshinecolor;
				break;
			case 7:
				filterRes = R.drawable.icecolor;
				break;
			case 4:

				prepareLomoFilter();
				return;


			case 5:
				prepareWalenFilter();
				return;


			case 6:
				prepareCoolFilter();
				return;

			case 8:
				prepareGrayfilter();
				return;


			default:
				/**
				 * 其他滤镜不改变纹理
				 */
				secondTempTexture = firstTempTexture;
				return;
		}
		perpareCommonFilter(filterStr,filterRes);
	}

	/**
	 * 清除滤镜相关的临时的Texture
	 */
	private void clearFilterTempTex() {
		if (mFilterTempTex0 != null) {
			mFilterTempTex0.release();
			mFilterTempTex0 = null;
		}
		if (mFilterTempTex1 != null) {
			mFilterTempTex1.release();
			mFilterTempTex1 = null;
		}
	}

	/**
	 * Set by the last parsed config entry and cleared on unrealize.
	 */
	private boolean needFaceWaterMark()
	{
		return this._needFaceWaterMark;
	}


	/**
	 * Sticker stage; it reads secondTempTexture and leaves its result in thirdTempTexture. The two
	 * sticker programs are built once on first use. When face stickers are on, it may first block
	 * until the tracker's result for this frame is ready, then updates the found/lost callbacks.
	 * Stickers are drawn only when exactly one material entry exists and its first texture is
	 * loaded; any other case passes the frame through.
	 */
	public void  drawWatermarking(){

		try {

			long bglength = System.currentTimeMillis();


			if (tietuProgram == null) {
				tietuProgram = new GlProgram(
						Tietu.STICKER_VERTEX_SHADER, Tietu.STICKER_FRAGMENT_SHADER
				);
			}

			if (tietuProgramfinal == null) {
				tietuProgramfinal = new GlProgram(
						Tietu.BLEND_VERTEX_SHADER,
						Tietu.BLEND_FRAGMENT_SHADER
				);
			}

			/**
			 * 人脸检测
			 * **/

			if (needFaceWaterMark()){

				if (_faceWaterMark != null){

					// frameReady 0 means no tracker result yet: a photo waits for face tracking, a
					// preview frame for the tracker's render step.
					if (_faceWaterMark.frameReady == 0)
					{
						falconLog.debug("rowan drawWatermarking begin wait");

						if (processPhoto)
						{
							_faceWaterMark.waitForFaceTrack();
						}else {
							_faceWaterMark.waitForRender();
						}

						falconLog.debug("drawWatermarking:2:" + (System.currentTimeMillis() - bglength));

						falconLog.debug("rowan drawWatermarking end wait");
					}

					/**
					 * 检测到人脸则重置计数，连续10帧未检测到则回调
					 */
					if (_faceWaterMark.frameReady == 1 &&
							_faceWaterMark.lastFaceNum>0)
					{
						falconLog.debug("rowan drawWatermarking wait success");

						faceNFDNum = 0;
						if (!findFace)
						{
							findFace = true;
							if (falconCallback != null)
							{
								falconLog.debug("falconCallback:重新检测到人脸回调");
								falconCallback.onResult(FalconErrorCodes.FACE_FOUND);
							} else {
								falconLog.debug("falconCallback null");
							}
						}

					} else
					{
						falconLog.debug("rowan drawWatermarking wait fail");


						// With a threshold of 10, the tenth missed frame in a row sends FACE_LOST
						// and resets the count, so the next report needs another 10 misses.
						// findFace is cleared only when a callback is set.
						this.faceNFDNum += 1;
						if (this.faceNFDNum >= this.FACENFDTHRES) {
							this.faceNFDNum = 0;
							if (falconCallback != null) {
								falconLog.debug("人脸超过10帧未检测到");
								falconCallback.onResult(FalconErrorCodes.FACE_LOST);
								this.findFace = false;
							}
						}
					}
				} else {

					thirdTempTexture = firstTempTexture;

				}

			}

			// A null list counts as zero entries; zero or several entries skip stickers entirely.
			int size = configParamArray == null ? 0 : configParamArray.size();

			if (size == 1) {

				if (sucaiManager.textures[0] != null){
					/////////////打底
					for (int i = 0; i < 3 ;i++){
						// All three face layers are cleared each frame, so a face slot not drawn
						// this frame stays transparent in the blend.
						beginFrame(
								rotBuffers[i].getID(),
								Rect.width(_Crop),
								Rect.height(_Crop));
					}

					/** 绘画素材贴图*/
					beginFrame(
							tietuFrameBuffer.getID(),
							Rect.width(_Crop),
							Rect.height(_Crop));



					if (needFaceWaterMark()) {
						// Photo path: it is taken when the tracker reports fewer faces than
						// normFacePoint has slots. Every slot is then rescaled by ratioH/ratioW
						// and drawn.
						if (this.processPhoto && this._faceWaterMark.lastFaceNum < this._faceWaterMark.normFacePoint.length) {

							// Rotations 1005-1008 negate y and use mTextureCoord; 1001-1004 keep y
							// and use mTextureCoord2. With both ratios at 1.0, a point (0.5, 0.2)
							// becomes (0.5, -0.2) in the first group and stays (0.5, 0.2) in the
							// second. Other codes draw no layer but still blend.
							switch (curRotation)
							{
								case 1006:
								case 1007:
								case 1005:
								case 1008:

									int k0 = 0;
									do
									{
										falconLog.debug("drawWatermarking :drawTietuRotTexture:" + k0);
										for (int j0 = 0; j0 < 4; j0++)
										{
											// Each face has 8 floats, four corners as x,y; even
											// indices are x scaled by ratioH and odd indices are y
											// scaled by ratioW.
											modifyFacePoint[k0][(j0 * 2 + 0)] = _faceWaterMark.normFacePoint[k0][(j0 * 2 + 0)] * ratioH;
											modifyFacePoint[k0][(j0 * 2 + 1)] = -1.0f * _faceWaterMark.normFacePoint[k0][(j0 * 2 + 1)] * ratioW;
										}
										Tietu.drawSticker(
												tietuProgram,
												rotBuffers[k0].getID(),
												sucaiManager.textures[0].getID(),
												modifyFacePoint[k0],
												GlProgram.mTextureCoord,
												Rect.width(_Crop),
												Rect.height(_Crop)
										);
										k0++;
									}
									while (k0 < this._faceWaterMark.normFacePoint.length);
									break;

								case 1001:
								case 1002:
								case 1004:
								case 1003:

									int k1 = 0;
									do {

										falconLog.debug("drawWatermarking :drawTietuRotTexture:" + k1);
										for (int k2 = 0; k2 < 4; k2++) {

											modifyFacePoint[k1][(k2 * 2 + 0)] = this._faceWaterMark.normFacePoint[k1][(k2 * 2 + 0)] * ratioH;

											modifyFacePoint[k1][(k2 * 2 + 1)] =  this._faceWaterMark.normFacePoint[k1][(k2 * 2 + 1)]  * ratioW;
										}

										Tietu.drawSticker(
												tietuProgram,
												rotBuffers[k1].getID(),
												sucaiManager.textures[0].getID(),
												modifyFacePoint[k1],
												GlProgram.mTextureCoord2,
												Rect.width(_Crop),
												Rect.height(_Crop)
										);
										k1++;
									}
									while (k1 < this._faceWaterMark.normFacePoint.length);

									break;

								default:

									break;
							}


							// Blends the per-face layers over the filtered frame into
							// tietuTexture; the last argument is the number of layers to combine.
							Tietu.blendStickers(
									tietuProgramfinal,
									tietuFrameBuffer.getID(),
									secondTempTexture.getID(),
									rotTextures,
									GlProgram.mVertexLocation,
									GlProgram.mTextureCoord,
									GlProgram.mTextureCoord,
									_faceWaterMark.normFacePoint.length

							);
						} else {

							// Preview path: the do-while always draws face 0, even when
							// lastFaceNum is 0, and then blends lastFaceNum layers.
							int k2 = 0;
							do
							{
								falconLog.debug("drawWatermarking :drawTietuRotTexture:" + k2);
								Tietu.drawSticker(
										tietuProgram,
										rotBuffers[k2].getID(),
										sucaiManager.textures[0].getID(),
										_faceWaterMark.normFacePoint[k2],
										GlProgram.mTextureCoord,
										Rect.width(_Crop),
										Rect.height(_Crop)
								);
								k2++;
							}
							while (k2 < this._faceWaterMark.lastFaceNum);


							Tietu.blendStickers(
									tietuProgramfinal,
									tietuFrameBuffer.getID(),
									secondTempTexture.getID(),
									rotTextures,
									GlProgram.mVertexLocation,
									GlProgram.mTextureCoord,
									GlProgram.mTextureCoord,
									_faceWaterMark.lastFaceNum

							);
						}


						secondTempTexture = tietuTexture;
					} else {

						// Plain sticker: the material is drawn as a full-frame quad into layer 0
						// and blended once over the filtered frame.
						Tietu.drawSticker(
								tietuProgram,
								rotBuffers[0].getID(),
								sucaiManager.textures[0].getID(),
								GlProgram.mVertexLocation,
								GlProgram.mTextureCoord2,
								Rect.width(_Crop),
								Rect.height(_Crop)
						);


						Tietu.blendSticker(
								tietuProgramfinal,
								tietuFrameBuffer.getID(),
								secondTempTexture.getID(),
								rotTextures[0].getID(),
								GlProgram.mVertexLocation,
								GlProgram.mTextureCoord,
								GlProgram.mTextureCoord
						);
					}

					thirdTempTexture = tietuTexture;
				}
				else
				{
					// Material texture not loaded yet, so the frame is passed through.
					falconLog.info ("texture null");
					thirdTempTexture = secondTempTexture;
				}
			} else {

				thirdTempTexture = secondTempTexture;
			}

		}
		catch (Throwable throwable)
		{
			throw rethrow(throwable);
		}

	}


	/**
	 * Rethrows any Throwable unchecked: the cast to the type parameter is erased, so checked
	 * exceptions get through methods without a throws clause. Returning RuntimeException lets
	 * callers write throw rethrow(x) as a visible end of the method.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
		throw (T)x;
	}

	/**
	 * Face point indices from the material config, passed to the tracker; a list longer than 36
	 * values throws ArrayIndexOutOfBoundsException, which the JSONException catch does not handle.
	 */
	int []fPoint = new int[36];

	/**
	 * Reads the JSON array from "FalconPara.txt" in the material folder, so sucaiUrl must end with
	 * a path separator. It builds one ConfigParam per entry. Type "V" is a plain sticker; any
	 * other type is face-anchored and also fills fPoint. A missing or unreadable array sets
	 * configParamArray to null. The method always returns 0.
	 */
	public int parseConfigFile (String sucaiUrl,AssetManager assetManager)
	{

		this.sucaijsonArray = this.mfileUtil.getArrayFromConfigfile(sucaiUrl + "FalconPara.txt");

		configParamArray = new ArrayList<ConfigParam>();
		if (this.sucaijsonArray != null) {

			try {
				for (int i = 0; i < this.sucaijsonArray.size(); i++) {

					JSONObject jObj = this.sucaijsonArray.get(i);

					ConfigParam param = new ConfigParam();
					param.type = jObj.getString(Configkey.TYPE);
					if (param.type.equals("V")) {
						falconLog.debug("V:普通贴图");


						// Switching from a face material to a plain one tells the caller that face
						// stickers were removed; this dereferences falconCallback without a null
						// check.
						if (needFaceWaterMark())
						{
							this.falconCallback.onResult(FalconErrorCodes.FACE_MATERIAL_REMOVED);
						}

						param.resourceName=jObj.getString(Configkey.RESOURCE_NAME);
						param.width = jObj.getInt(Configkey.WIDTH);
						param.height = jObj.getInt(Configkey.HEIGHT);
						param.frameInterval=jObj.getInt(Configkey.FRAME_INTERVAL);
						param.alignX=jObj.getInt(Configkey.ALIGN_X);
						param.alignY=jObj.getInt(Configkey.ALIGN_Y);
						param.type=jObj.getString(Configkey.TYPE);
						param.frameCount=jObj.getInt(Configkey.FRAME_COUNT);
						param.loopCount=jObj.getInt(Configkey.LOOP_COUNT);
						param.scaleMode = jObj.getInt(Configkey.SCALE_MODE);
						param.offsetX = jObj.getInt(Configkey.OFFSET_X);
						param.offsetY = jObj.getInt(Configkey.OFFSET_Y);

						_needFaceWaterMark = false;

					} else 	{

						falconLog.debug("D:人脸贴图:"+jObj.getString(Configkey.RESOURCE_NAME));
						param.resourceName = jObj.getString(Configkey.RESOURCE_NAME);
						param.width = jObj.getInt(Configkey.WIDTH);
						param.height = jObj.getInt(Configkey.HEIGHT);
						param.frameInterval=jObj.getInt(Configkey.FRAME_INTERVAL);
						param.alignX=jObj.getInt(Configkey.ALIGN_X);
						param.alignY=jObj.getInt(Configkey.ALIGN_Y);
						param.frameCount=jObj.getInt(Configkey.FRAME_COUNT);
						param.loopCount=jObj.getInt(Configkey.LOOP_COUNT);
						param.scaleMode = jObj.getInt(Configkey.SCALE_MODE);
						param.offsetX = jObj.getInt(Configkey.OFFSET_X);
						param.offsetY = jObj.getInt(Configkey.OFFSET_Y);
						_needFaceWaterMark = true;
						//获取标注点
						param.facePointList = jObj.getString(Configkey.FACE_POINTS);
						// Values fill fPoint from index 0; positions past the new count keep
						// values from an earlier material.
						String [] pStr = param.facePointList.split(",");

						int indexTemp = 0;
						for (int j = 0; j < pStr.length; j++)
						{
							fPoint[indexTemp] = fileUtil.mParseInt(pStr[j]);
							++indexTemp;
						}

					}

					configParamArray.add(param);

				}

			} catch (JSONException e) {
				// Entries parsed before the bad field stay in configParamArray; the callback is
				// reported and parsing stops.
				falconCallback.onResult(FalconErrorCodes.MATERIAL_ERROR);

			}

		}
		else
		{
			configParamArray= null;

		}

		return 0;
	}


	@Override
	public void realize()throws Throwable {
		try {
			processFrame = true;
			shaderkind = FALCON;

			try {
				String version= Build.VERSION.getRELEASE();
				falconLog.info( version +"");
				if (version.startsWith("4.2")||version.startsWith("4.1")||version.startsWith("4.0"))
				{
					falconLog.info("低版本"+version);
					shaderkind = QUPAI;
				}
			}
			catch (Exception ex){
				shaderkind = QUPAI;
				falconLog.error(ex.getMessage());
			}



			// The camera copy target is always needed: every path reads _CameraTexture.
			_CameraTexture = new GlTexture(
					GLES20.GL_TEXTURE_2D,
					Rect.width(this._Crop),
					Rect.height(this._Crop));
			this._CameraFrameBuffer = new GlFrameBuffer(_CameraTexture.getID());
			_CameraProgram = new GlProgram(GlFilter.cameraVertexShader(), GlFilter.cameraFragmentShader(this._InputTextureTarget));

			// QUPAI needs the smoothing lookup drawable, a Gaussian program sized from _Progress,
			// two blur ping-pong targets, the smoothing program and its own output target.
			if(this.shaderkind == QUPAI){

				_SmoothTexture = bitmap2Texture0(R.drawable.beauty_3);
				_GaussProgram = findGaussProgram(BeautySkinTool.progressToRadius(this._Progress));

				_GaussTexture1 = new GlTexture(
						GLES20.GL_TEXTURE_2D,
						Rect.width(this._Crop),
						Rect.height(this._Crop));
				_GaussFrameBuffer1=new GlFrameBuffer(_GaussTexture1.getID());
				_GaussTexture2 = new GlTexture(
						GLES20.GL_TEXTURE_2D,
						Rect.width(this._Crop),
						Rect.height(this._Crop));
				_GaussFrameBuffer2=new GlFrameBuffer(_GaussTexture2.getID());
				_SmoothProgram = new GlProgram(GlFilter.smoothVertexShader(),GlFilter.smoothFragmentShader());

				quPaiBeautyTexture  = new GlTexture(
						GLES20.GL_TEXTURE_2D,
						Rect.width(this._Crop),
						Rect.height(this._Crop));
				quPaiFrameBuffer = new GlFrameBuffer(quPaiBeautyTexture.getID());
			}
			else{

				_falconTexture =  new GlTexture(
						GLES20.GL_TEXTURE_2D,
						Rect.width(this._Crop),
						Rect.height(this._Crop));
				_falconFrameBuffer = new GlFrameBuffer(_falconTexture.getID());
			}

			// Plain texture-copy program used for the final screen draw and the frozen snapshot.
			_finalProgram = new GlProgram(GlFilter.textureVertexShader(), GlFilter.textureFragmentShader());


			// Only video gets filter and sticker targets. Under other types a filter pass hits a
			// null basefilterBuffer, and chartlet catches that and passes the frame through.
			if(bizType == TYPE_VIDEO)
			{
				falconLog.info("realize: bizType == TYPE_VIDEO");
				///filter
				basefilterTexture =  new GlTexture(
						GLES20.GL_TEXTURE_2D,
						Rect.width(this._Crop),
						Rect.height(this._Crop));
				basefilterBuffer = new GlFrameBuffer(basefilterTexture.getID());

				////人脸贴图
				for(int i = 0 ; i < 3 ; i++){
					rotTextures[i]  =  new GlTexture(
							GLES20.GL_TEXTURE_2D,
							Rect.width(this._Crop),
							Rect.height(this._Crop));
					rotBuffers[i] = new GlFrameBuffer(rotTextures[i].getID());
				}
				tietuTexture =  new GlTexture(
						GLES20.GL_TEXTURE_2D,
						Rect.width(this._Crop),
						Rect.height(this._Crop));
				tietuFrameBuffer = new GlFrameBuffer(tietuTexture.getID());

			}
		}catch (Throwable throwable)
		{
			throw rethrow(throwable);
		}
	}

	/**
	 * Same allocation as realize() but starts from the caller's shader kind. In live mode it
	 * forces QUPAI when the device model string contains "MX4", as well as on Android 4.0-4.2.
	 */
	public void  realize(int shaderkind)
	{
		try
		{
			falconLog.info("BeautyRenderer realize begin:"+shaderkind);
			processFrame = true;
			this.shaderkind = shaderkind;


			if (Build.getMODEL().contains("MX4"))
			{
				if (this.bizType == TYPE_LIVE) {
					this.shaderkind = QUPAI;
				}
			}

			try
			{
				String version= Build.VERSION.getRELEASE();
				falconLog.info( version +"");
				if (version.startsWith("4.2")||version.startsWith("4.1")||version.startsWith("4.0"))
				{
					falconLog.info("低版本"+version);
					this.shaderkind = QUPAI;
				}
			}
			catch (Exception ex){
				this.shaderkind = QUPAI;
				falconLog.error(ex.getMessage());
			}



			_CameraTexture = new GlTexture(
					GLES20.GL_TEXTURE_2D,
					Rect.width(this._Crop),
					Rect.height(this._Crop));

			_CameraFrameBuffer = new GlFrameBuffer(_CameraTexture.getID());
			_CameraProgram = new GlProgram(GlFilter.cameraVertexShader(), GlFilter.cameraFragmentShader(this._InputTextureTarget));

			if(this.shaderkind == QUPAI){

				_SmoothTexture = bitmap2Texture0(R.drawable.beauty_3);
				_GaussProgram = findGaussProgram(BeautySkinTool.progressToRadius(this._Progress));

				_GaussTexture1 = new GlTexture(
						GLES20.GL_TEXTURE_2D,
						Rect.width(this._Crop),
						Rect.height(this._Crop));
				_GaussFrameBuffer1=new GlFrameBuffer(_GaussTexture1.getID());
				_GaussTexture2 = new GlTexture(
						GLES20.GL_TEXTURE_2D,
						Rect.width(this._Crop),
						Rect.height(this._Crop));
				_GaussFrameBuffer2=new GlFrameBuffer(_GaussTexture2.getID());
				_SmoothProgram = new GlProgram(GlFilter.smoothVertexShader(),GlFilter.smoothFragmentShader());

				quPaiBeautyTexture  = new GlTexture(
						GLES20.GL_TEXTURE_2D,
						Rect.width(this._Crop),
						Rect.height(this._Crop));
				quPaiFrameBuffer = new GlFrameBuffer(quPaiBeautyTexture.getID());
			}
			else{

				_falconTexture =  new GlTexture(
						GLES20.GL_TEXTURE_2D,
						Rect.width(this._Crop),
						Rect.height(this._Crop));
				_falconFrameBuffer = new GlFrameBuffer(_falconTexture.getID());
			}

			_finalProgram = new GlProgram(GlFilter.textureVertexShader(), GlFilter.textureFragmentShader());


			if(bizType == TYPE_VIDEO)
			{
				falconLog.info("realize: bizType == TYPE_VIDEO");
				///filter
				basefilterTexture =  new GlTexture(
						GLES20.GL_TEXTURE_2D,
						Rect.width(this._Crop),
						Rect.height(this._Crop));
				basefilterBuffer = new GlFrameBuffer(basefilterTexture.getID());

				////人脸贴图
				for(int i = 0 ; i < 3 ; i++){
					rotTextures[i]  =  new GlTexture(
							GLES20.GL_TEXTURE_2D,
							Rect.width(this._Crop),
							Rect.height(this._Crop));
					rotBuffers[i] = new GlFrameBuffer(rotTextures[i].getID());
				}
				tietuTexture =  new GlTexture(
						GLES20.GL_TEXTURE_2D,
						Rect.width(this._Crop),
						Rect.height(this._Crop));
				tietuFrameBuffer = new GlFrameBuffer(tietuTexture.getID());
			}

			  falconLog.info("BeautyRenderer realize end:"+shaderkind);
		} catch (Throwable throwable)
		{
			throw rethrow(throwable);

		}

	}

	/**
	 * Builds a matching Gaussian vertex/fragment pair for the given radius; the second shader
	 * argument is fixed at 2.0f.
	 */
	private GlProgram findGaussProgram(int blurRadius)
	{
		return new GlProgram(GlFilter.gaussVertexShader(blurRadius, 2.0f),GlFilter.gaussFragmentShader(blurRadius, 2.0f));
	}


	/**
	 * Toggles the frozen picture; chartlet takes the snapshot on the first frozen frame and drops
	 * it once unfrozen.
	 */
	public void  clickTakePicBtn(boolean mhasClickBtn)
	{
		falconLog.info("chartlet hasClickBtn");
		this.hasClickBtn = mhasClickBtn;
	}

	/**
	 * Reads width x height pixels into a bitmap, then into a texture with its own framebuffer.
	 * chartlet calls it right after the camera pass, so the snapshot holds the unprocessed camera
	 * frame.
	 */
	public void copyTexture(int width,int height){
		Bitmap screenBitmap = GLES20Util.readBitmap(width,height);
		saveTexture = new GlTexture(screenBitmap);
		saveTextureFrameBuffer =new GlFrameBuffer(saveTexture.getID());
	}

	long totalCostTime = 0;
	boolean calcFrameing = false;
	int countFrameNum = 0;
	/**
	 * Per-frame video pipeline: camera copy, beauty, filter, stickers, then the final draw to the
	 * output. It returns at once in photo mode. The return value is always 0.
	 */
	public int chartlet(){
		try {
		falconLog.debug("setYuvFrame1");
		long startTime1 = System.currentTimeMillis();
		if(processPhoto){
			Log.i("falconlooks", "processPhoto");
			return 0;
		}

		// Times the first 30 frames after beauty is switched on. For example, 1350 ms in total
		// gives 45 ms on average, which is above 40, so beautyleval drops to 0. countFrameNum is
		// not reset in this class, so the check runs once per renderer.
		if(calcFrameing && countFrameNum<=30){
			calcBegin =  System.currentTimeMillis();
			countFrameNum++;
			falconLog.info("calcFraming:"+countFrameNum);
			if(countFrameNum>30){
				calcFrameing = false;
				double avgFrameTime = totalCostTime/30.0f;
				falconLog.info("平均帧耗时:"+avgFrameTime);
				falconLog.trace(className, ""+avgFrameTime);
				if(avgFrameTime>40.0f){
					falconLog.info("平均帧耗时大于40ms:"+avgFrameTime);
					falconLog.trace(className, falconLog.TRACE_SLOW_FRAME);
					beautyleval = 0;
				}
			}
		}

		long stageTime3 = System.currentTimeMillis();
		// Advances the material animation only when a config was parsed; the freeze flag is passed
		// along.
		if(configParamArray != null)
		{
			sucaiManager.updateFrame(hasClickBtn);
		}

		// The camera target is bound, cleared and sized here, and it stays bound for the camera
		// draw and for the snapshot readback below.
		beginFrame(_CameraFrameBuffer.getID(), Rect.width(_Crop), Rect.height(_Crop));

		// While frozen, the stored snapshot replaces the live camera frame as the pipeline input.
		if (hasClickBtn&&saveTexture!=null)
		{
			BeautySkinning.drawTexture(
					_finalProgram,
					saveTexture.getID(),
					GlProgram.mVertexLocation,
					GlProgram.mTextureCoord);

		} else {

			BeautySkinning.drawCamera(_CameraProgram, _InputTextureTarget, _InputTexture,
					GlProgram.getVertexArray(_PreviewWidth, _PreviewHeight),
					GlProgram.mTextureCoord, _TextureTransform,
					GlProgram.getScaleTranslation(_Crop));

		}

		// The first frozen frame has no snapshot yet, so the camera output just drawn is read back
		// and kept.
		if(hasClickBtn && saveTexture==null)
		{

			copyTexture(Rect.width(this._Crop), Rect.height(this._Crop));

		}
		// Unfreezing frees the snapshot and its framebuffer, so the next freeze captures a fresh
		// frame.
		if(!hasClickBtn && saveTexture!=null)
		{
			saveTexture.release();
			saveTexture = null;
			if(saveTextureFrameBuffer != null){
				saveTextureFrameBuffer.release();
				saveTextureFrameBuffer = null;
			}
		}

		GlTexture outputTexture = null;
		// QUPAI beauty writes quPaiBeautyTexture and the native path writes _falconTexture; with
		// beauty off the camera copy goes on unchanged.
		if (_BeautyOn) {
			if (this.shaderkind == QUPAI) {
				drawQuPai();
				outputTexture = quPaiBeautyTexture;
			} else {
				meiyan();
				outputTexture = _falconTexture;
			}
		} else {
			outputTexture = _CameraTexture;
		}
		firstTempTexture = outputTexture;

		falconLog.debug("chartlet:1:" + (System.currentTimeMillis() - stageTime3));

		// Any filter failure is logged and traced, and the unfiltered frame is used.
		if (filterType > 0) {
			try
			{
				drawFilter_falcon(filterType);
			}
			catch (Exception e) {
				falconLog.error(e.toString());
				falconLog.trace(className,falconLog.TRACE_FILTER_ERROR);
				secondTempTexture = firstTempTexture;
			}
		} else {
			secondTempTexture = firstTempTexture;
		}

		falconLog.debug("chartlet:2:" + (System.currentTimeMillis() - stageTime3) + "setMaterial:" + hasMaterial + "," + faceAlgoValid);
		// Stickers need both a loaded material and a face tracker, which exists only after a
		// TYPE_VIDEO frame reached setYUVFrame.
		if (hasMaterial && this.faceAlgoValid) {
			try {
                if (this.sucaijsonArray == null) {
					falconLog.debug("素材没有找到");

					if (falconCallback != null) {
						falconCallback.onResult(FalconErrorCodes.MATERIAL_ERROR);
					}
					thirdTempTexture = secondTempTexture;
				} else
				{
					drawWatermarking();

				}
			}
			catch (Exception ex){

				falconLog.error(ex.toString());
				thirdTempTexture = secondTempTexture;
				falconLog.trace(className,falconLog.TRACE_WATERMARK_ERROR);

			}


		}else {

			thirdTempTexture = secondTempTexture;

		}
		falconLog.debug("chartlet:3:"+(System.currentTimeMillis()-stageTime3));


		// Only this last pass draws to the visible output; all earlier passes render offscreen.
		_RenderOutput.beginFrame();

		BeautySkinning.drawTexture(
				_finalProgram,
				thirdTempTexture.getID(),
				GlProgram.mVertexLocation,
				GlProgram.mTextureCoord);

		falconLog.debug("chartlet:4:"+(System.currentTimeMillis()-stageTime3));

		_RenderOutput.endFrame();

		falconLog.debug("chartlet:5:"+(System.currentTimeMillis()-stageTime3));

		// Adds this frame's time to the running total while the 30-frame measurement is open.
		if(calcFrameing &&  countFrameNum<=30)
			this.totalCostTime += (System.currentTimeMillis() - calcBegin);

		falconLog.debug("chartlet totaltime:"+(System.currentTimeMillis()-startTime1));
		return 0;
		} catch (Throwable throwable)
		{
			throw rethrow(throwable);
		}
	}

	@Override
	public void chartlet2() {
		falconLog.debug("BeautyRender:chartlet2");
		_RenderOutput.beginFrame();

		BeautySkinning.drawTexture(
				_finalProgram,
				thirdTempTexture.getID(),
				GlProgram.mVertexLocation,
				GlProgram.mTextureCoord);

		_RenderOutput.endFrame();
	}

	/**
	 * Direct preview path without filters or stickers: beauty runs and its last pass draws
	 * straight to the output, or with beauty off the camera is drawn to the output directly.
	 */
	public void draw() {
		try
		{
			if (this._BeautyOn)
			{
				falconLog.debug("_BeautyOn");

				beginFrame(this._CameraFrameBuffer.getID(), Rect.width(this._Crop),Rect.height(this._Crop));
				BeautySkinning.drawCamera(_CameraProgram, this._InputTextureTarget, this._InputTexture,
						GlProgram.getVertexArray(this._PreviewWidth,this._PreviewHeight),
						GlProgram.mTextureCoord, this._TextureTransform,
						GlProgram.getScaleTranslation(this._Crop));




				if(this.shaderkind == QUPAI)
				{
					BeautySkinning.drawGauss(
							this._GaussProgram,
							_GaussFrameBuffer1.getID(),this._CameraTexture.getID(),
							GlProgram.mVertexLocation,
							GlProgram.mTextureCoord,
							(float) Math.sqrt(2.0)/ Rect.width(this._Crop),
							(float) Math.sqrt(2.0)/ Rect.height(this._Crop),
							Rect.width(this._Crop),
							Rect.height(this._Crop)
					);


					BeautySkinning.drawGauss(
							this._GaussProgram,
							this._GaussFrameBuffer2.getID(),this._GaussTexture1.getID(),
							GlProgram.mVertexLocation,
							GlProgram.mTextureCoord,
							(float) Math.sqrt(2.0)/ Rect.width(this._Crop),
							(float) Math.sqrt(2.0)/Rect.height(this._Crop),
							Rect.width(this._Crop),
							Rect.height(this._Crop)
					);

					this._RenderOutput.beginFrame();

					// Combines the camera, the twice-blurred image and the smoothing lookup
					// straight into the output.
					BeautySkinning.drawSmoothToScreen(
							_SmoothProgram,
							_CameraTexture.getID(),this._GaussTexture2.getID(),
							this._SmoothTexture.getID(),

							GlProgram.mVertexLocation, GlProgram.mTextureCoord
					);

				}else{

					beginFrame(this._falconFrameBuffer.getID(), Rect.width(this._Crop),Rect.height(this._Crop));
					// Level 0 lazily builds the lighter native shader; it is kept until unrealize.
					if(beautyleval==0)
					{
						if (this._falconProgram_low_0 == null){
							this._falconProgram_low_0 = new GlProgram(
									GlFilter.textureVertexShader(), GL2JNILib.getBeautyFragShader(0)
							);
						}

						BeautySkinning.drawLowBeauty(this._falconProgram_low_0, this._falconFrameBuffer.getID(),
								this._CameraTexture.getID(),
								GlProgram.mVertexLocation,
								GlProgram.mTextureCoord,
								_PreviewWidth, _PreviewHeight, this.algoArrayValue,beautyleval, this.mBeautyStrength);
					}else{
						if (this._falconProgram == null) {


							// Crops up to 1000 in both sides use shader variant 1 and larger ones
							// variant 2; 640x360 gives 1 and 1280x720 gives 2. The program is
							// cached, so a later size change keeps the first choice until
							// unrealize.
							if ( Rect.width(_Crop) <= 1000
									&&  Rect.height(_Crop) <= 1000) {
								//(480p)
								_falconProgram = new GlProgram(
										GlFilter.textureVertexShader(), GL2JNILib.getBeautyFragShader(1));

							}else {
								//	(720p) 或 (1080p)
								_falconProgram = new GlProgram(
										GlFilter.textureVertexShader(), GL2JNILib.getBeautyFragShader(2));
							}

						}

						Beauty.drawBeauty(
								this._falconProgram, this._falconFrameBuffer.getID(),
								this._CameraTexture.getID(),
								GlProgram.mVertexLocation,
								GlProgram.mTextureCoord, this.mBeautyStrength
						);
					}


					this._RenderOutput.beginFrame();
					BeautySkinning.drawTexture(this._finalProgram, this._falconTexture.getID(),
							GlProgram.mVertexLocation,GlProgram.mTextureCoord);
				}
			}
			else
			{
				falconLog.debug("_Beautyoff");
				this._RenderOutput.beginFrame();
				BeautySkinning.drawCamera(this._CameraProgram, this._InputTextureTarget, this._InputTexture,
						GlProgram.getVertexArray(this._PreviewWidth,this._PreviewHeight),
						GlProgram.mTextureCoord, this._TextureTransform,
						GlProgram.getScaleTranslation(this._Crop));
			}

			this._RenderOutput.endFrame();
		}catch (Throwable throwable)
		{
			throw rethrow(throwable);
		}

	}

	/**
	 * Same two blur passes as draw, but the smoothing result goes into quPaiFrameBuffer so filter
	 * and sticker passes can follow.
	 */
	private void drawQuPai() throws Throwable
	{
		BeautySkinning.drawGauss(
				this._GaussProgram,
				_GaussFrameBuffer1.getID(),this._CameraTexture.getID(),
				GlProgram.mVertexLocation,
				GlProgram.mTextureCoord,
				(float) Math.sqrt(2.0)/ Rect.width(this._Crop),
				(float) Math.sqrt(2.0)/ Rect.height(this._Crop),
				Rect.width(this._Crop),
				Rect.height(this._Crop)
		);


		BeautySkinning.drawGauss(
				this._GaussProgram,
				this._GaussFrameBuffer2.getID(),this._GaussTexture1.getID(),
				GlProgram.mVertexLocation,
				GlProgram.mTextureCoord,
				(float) Math.sqrt(2.0)/ Rect.width(this._Crop),
				(float) Math.sqrt(2.0)/Rect.height(this._Crop),
				Rect.width(this._Crop),
				Rect.height(this._Crop)
		);

		BeautySkinning.drawSmooth(
				_SmoothProgram,
				quPaiFrameBuffer.getID(),_CameraTexture.getID(),
				this._GaussTexture2.getID(),
				this._SmoothTexture.getID(),
				GlProgram.mVertexLocation, GlProgram.mTextureCoord,
				Rect.width(this._Crop),
				Rect.height(this._Crop)
		);
	}

	/**
	 * Presents the last result without any extra transform.
	 */
	public void  draw2()
	{
		draw2(GlUtil.IDENTITY_MATRIX);
	}

	/**
	 * Redraws the last beauty result with a caller matrix and does not rerun beauty. With beauty
	 * off the camera is drawn with matrix times the crop scale-translation, so the crop mapping is
	 * applied to vertices first.
	 */
	public void draw2(float[] matrix)
	{
		falconLog.debug("BeautyRender:draw2");
		this._RenderOutput.beginFrame();
		if (this._BeautyOn)
		{
			if (this.shaderkind == QUPAI)
			{
				BeautySkinning.drawSmoothWithMatrix(
						_SmoothProgram,
						this._CameraTexture.getID(),
						this._GaussTexture2.getID(),
						this._SmoothTexture.getID(),
						GlProgram.mVertexLocation,
						GlProgram.mTextureCoord,
						matrix);
			}
			else
			{
				BeautySkinning.drawTextureWithMatrix(this._finalProgram, this._falconTexture.getID(),

						GlProgram.mVertexLocation,
						GlProgram.mTextureCoord,
						matrix
				);
			}
		}
		else
		{
			float[] vMatrix = GlProgram.getScaleTranslation(_Crop);
			float[] mixedMatrix = new float[16];
			Matrix.multiplyMM(mixedMatrix, 0, matrix, 0, vMatrix, 0);
			BeautySkinning.drawCamera(this._CameraProgram, this._InputTextureTarget, this._InputTexture,
					GlProgram.getVertexArray(this._PreviewWidth,this._PreviewHeight),
					GlProgram.mTextureCoord, this._TextureTransform,
					mixedMatrix);
		}
		this._RenderOutput.endFrame();
	}



	/**
	 * Native-shader beauty into _falconTexture only; chartlet uses it and then continues with
	 * filters and stickers.
	 */
	public void meiyan() throws Throwable
	{

		falconLog.debug("beautyleval:"+beautyleval);


		beginFrame(this._falconFrameBuffer.getID(), Rect.width(this._Crop),Rect.height(this._Crop));
		if(beautyleval==0)
		{
			if (this._falconProgram_low_0 == null){
				this._falconProgram_low_0 = new GlProgram(
						GlFilter.textureVertexShader(), GL2JNILib.getBeautyFragShader(0)
				);
			}

			BeautySkinning.drawLowBeauty(this._falconProgram_low_0, this._falconFrameBuffer.getID(),
					this._CameraTexture.getID(),
					GlProgram.mVertexLocation,
					GlProgram.mTextureCoord,
					_PreviewWidth, _PreviewHeight, this.algoArrayValue,beautyleval, this.mBeautyStrength);
		}else{
			if (this._falconProgram == null) {


				if ( Rect.width(_Crop) <= 1000
						&&  Rect.height(_Crop) <= 1000) {
					//(480p)
					_falconProgram = new GlProgram(
							GlFilter.textureVertexShader(), GL2JNILib.getBeautyFragShader(1));

				}else {
					//	(720p) 或 (1080p)
					_falconProgram = new GlProgram(
							GlFilter.textureVertexShader(), GL2JNILib.getBeautyFragShader(2));
				}

			}

			Beauty.drawBeauty(
					this._falconProgram, this._falconFrameBuffer.getID(),
					this._CameraTexture.getID(),
					GlProgram.mVertexLocation,
					GlProgram.mTextureCoord, this.mBeautyStrength
			);
		}
	}


	/**
	 * Synchronized on the renderer. Android 4.0-4.2 always ends with beauty off, and switching on
	 * starts the frame-time measurement in chartlet.
	 */
	public void setBeautyOn(boolean beautyOn)
	{
		try
		{
			synchronized (this){
			falconLog.debug("setBeautyOn:"+beautyOn);
			this._BeautyOn = beautyOn;


			try {
				String version= Build.VERSION.getRELEASE();

				if (version.startsWith("4.2")||version.startsWith("4.1")||version.startsWith("4.0"))
				{
					falconLog.info("低版本"+version);
					this._BeautyOn = false;
				}
			}
			catch (Exception ex){

				falconLog.error(ex.getMessage());
			}
			if(_BeautyOn){
				calcFrameing = true;
			}
			}
		} catch (Throwable throwable)
		{
			throw rethrow(throwable);
		}
	}


	@Override
	public void setType(int type)
	{
		this.bizType = type;
		falconLog.info("beautyRender inputtype:"+this.bizType);
	}


	@Override
	public void setBeautyLeval(int percent)
	{

		falconLog.info("setBeautyLeval:"+percent);
		this.beautyleval = percent;
	}

	@Override
	public void setFilter(final int type)
	{
		falconLog.info("has set filter:"+type);
		this.hasChangeFilter = true;
		this.filterType = type;
		return ;

	}

	@Override
	public void setInputSize(int width, int height, android.graphics.Rect crop) {

		try
		{

			this._PreviewWidth = width;
			this._PreviewHeight = height;
			if(this._Crop == null|| Rect.width(this._Crop) != Rect.width(crop) || Rect.height(this._Crop) != Rect.height(crop))
			{
				falconLog.info("setInputSize:"+width+","+height+"cropsize:"+Rect.width(crop)+","+Rect.height(crop));
				this._Crop = crop;

				if(this._CameraTexture!=null){
					this._CameraTexture.release();
				}
				this._CameraTexture = new GlTexture(
						GLES20.GL_TEXTURE_2D,
						Rect.width(this._Crop),
						Rect.height(this._Crop));

				if(this._CameraFrameBuffer!=null)
				{
					_CameraFrameBuffer.release();
				}
				this._CameraFrameBuffer = new GlFrameBuffer(_CameraTexture.getID());

				// Only the targets of the active beauty path are rebuilt; the other path's objects
				// were never allocated.
				if(this.shaderkind == QUPAI)
				{
					if (this._GaussTexture1!=null){
						this._GaussTexture1.release();
					}
					this._GaussTexture1 = new GlTexture(
							GLES20.GL_TEXTURE_2D,
							Rect.width(this._Crop),
							Rect.height(this._Crop));
					if(this._GaussFrameBuffer1!=null){
						_GaussFrameBuffer1.release();
					}

					_GaussFrameBuffer1= new GlFrameBuffer(_GaussTexture1.getID());
					if(this._GaussTexture2!=null){
						this._GaussTexture2.release();
					}
					this._GaussTexture2= new GlTexture(
							GLES20.GL_TEXTURE_2D,
							Rect.width(this._Crop),
							Rect.height(this._Crop));
					if(this._GaussFrameBuffer2!=null){
						_GaussFrameBuffer2.release();
					}
					_GaussFrameBuffer2=new GlFrameBuffer(_GaussTexture2.getID());

					if (this.quPaiBeautyTexture!=null){
						this.quPaiBeautyTexture.release();
					}
					this.quPaiBeautyTexture = new GlTexture(
							GLES20.GL_TEXTURE_2D,
							Rect.width(this._Crop),
							Rect.height(this._Crop));
					if (this.quPaiFrameBuffer!=null){
						this.quPaiFrameBuffer.release();
					}
					this.quPaiFrameBuffer = new GlFrameBuffer(this.quPaiBeautyTexture.getID());
				}else{

					if (this._falconTexture!=null){
						this._falconTexture.release();
					}
					this._falconTexture =  new GlTexture(
							GLES20.GL_TEXTURE_2D,
							Rect.width(this._Crop),
							Rect.height(this._Crop));

					if (this._falconFrameBuffer!=null){
						this._falconFrameBuffer.release();
					}
					this._falconFrameBuffer = new GlFrameBuffer(_falconTexture.getID());
				}

				// Filter, face-layer and sticker targets exist only for video, so only then are
				// they resized.
				if(bizType == TYPE_VIDEO)	{
					if (this.basefilterTexture != null ){
						this.basefilterTexture.release();
					}

					this.basefilterTexture = new GlTexture(
							GLES20.GL_TEXTURE_2D,
							Rect.width(this._Crop),
							Rect.height(this._Crop));
					if (this.basefilterBuffer != null){

						this.basefilterBuffer.release();

					}
					this.basefilterBuffer = new GlFrameBuffer(basefilterTexture.getID());

					////人脸贴图
					for(int i = 0 ; i < 3 ; i++){

						if (this.rotTextures[i]!=null){
							this.rotTextures[i].release();
						}
						this.rotTextures[i]  =  new GlTexture(
								GLES20.GL_TEXTURE_2D,
								Rect.width(this._Crop),
								Rect.height(this._Crop));
						if (this.rotBuffers[i]!=null){
							this.rotBuffers[i].release();
						}

						this.rotBuffers[i] = new GlFrameBuffer(rotTextures[i].getID());
					}
					if (this.tietuTexture!=null){
						this.tietuTexture.release();
					}

					this.tietuTexture  =  new GlTexture(
							GLES20.GL_TEXTURE_2D,
							Rect.width(this._Crop),
							Rect.height(this._Crop));


					if (this.tietuFrameBuffer!=null){
						this.tietuFrameBuffer.release();
					}
					tietuFrameBuffer = new GlFrameBuffer(tietuTexture.getID());
				}
				falconLog.info("setInputSize end:"+width+","+height+"cropsize:"+Rect.width(crop)+","+Rect.height(crop));
			}
		}catch (Throwable throwable)
		{
			throw rethrow(throwable);
		}
	}

	@Override
	public void setInputTexture(int texture) {
		_InputTexture = texture;

	}

	@Override
	public void setInputTextureTarget(int target) {

		this._InputTextureTarget = target;
	}

	@Override
	public void setInputTransform(float[] textureTransform) {

		_TextureTransform = textureTransform;
	}

	@Override
	public void setRenderOutput(RenderOutput renderOutput) {
		_RenderOutput = renderOutput;
	}

	@Override
	public void unrealize() {
		falconLog.info("unrealize");
		try {
			processFrame = false;
			if(this.shaderkind == QUPAI){
				if (_GaussTexture1!=null){
					_GaussTexture1.release();
				}
				falconLog.info("unrealize QUPAI1");
				if(_GaussFrameBuffer1!=null){
					_GaussFrameBuffer1.release();
				}
				if (_GaussTexture2 != null){
					_GaussTexture2.release();
				}
				if (_SmoothTexture != null ){
					_SmoothTexture.release();
				}
				if (_GaussFrameBuffer2 != null ){
					_GaussFrameBuffer2.release();
				}
				if (_SmoothProgram != null) {
					this._SmoothProgram.release();
					this._SmoothProgram = null;
				}

				if (_GaussProgram != null) {
					this._GaussProgram.release();
					this._GaussProgram = null;
				}

				this._SmoothTexture = null;
				if (quPaiBeautyTexture != null ){
					quPaiBeautyTexture.release();
				}
				if (quPaiFrameBuffer != null ){
					quPaiFrameBuffer.release();
				}
				falconLog.info( "unrealize QUPAI11");
			}
			else{
				if (this._falconProgram_low_0 != null){
					this._falconProgram_low_0.release();
					this._falconProgram_low_0 = null;
					falconLog.info("unrealize             this._falconProgram_low_0.release();\n ");
				}

			}
			if (this._falconTexture != null){
				this._falconTexture.release();
				this._falconTexture = null;
				falconLog.info("unrealize this._falconTexture.release();");
			}
			if (this._falconFrameBuffer != null){
				this._falconFrameBuffer.release();
				this._falconFrameBuffer = null;
				falconLog.info("unrealize this._falconFrameBuffer.release();");
			}
			if (this._falconProgram != null){
				this._falconProgram.release();
				this._falconProgram = null;
				falconLog.info("unrealize  this._falconProgram.release();");
			}
			if (this._finalProgram != null){
				this._finalProgram.release();
			}
			if (this._CameraTexture != null ){
				this._CameraTexture.release();
			}
			falconLog.info("unrealize this._CameraTexture.release();");
			if (this._CameraProgram != null){
				this._CameraProgram.release();
			}

			falconLog.info("unrealize  this._CameraProgram.release();");
			if (this._CameraFrameBuffer != null){
				this._CameraFrameBuffer.release();
			}

			falconLog.info("unrealize  this._CameraFrameBuffer.release();");
			if(bizType == TYPE_VIDEO)	{
				falconLog.info( "unrealize Type_Video release() begin");
				if(this.basefilterTexture!= null){
					this.basefilterTexture.release();
				}
				if (this.basefilterBuffer != null){
					this.basefilterBuffer.release();
				}
				if (this.basefilterProgram != null){
					this.basefilterProgram.release();
					this.basefilterProgram = null;
				}
				for(int i = 0 ; i < 3 ; i++){
					if (this.rotTextures[i] != null){
						this.rotTextures[i].release();
					}

					if (this.rotBuffers[i] != null){
						this.rotBuffers[i].release();
					}
				}
				if (this.tietuTexture != null){
					this.tietuTexture.release();
				}
				if (this.tietuFrameBuffer != null){
					this.tietuFrameBuffer.release();
				}
				if (this.tietuProgram != null){
					this.tietuProgram.release();
					this.tietuProgram = null;
				}
				if (this.tietuProgramfinal != null){
					this.tietuProgramfinal.release();
					this.tietuProgramfinal = null;
				}

				this._needFaceWaterMark = false;

				if (sucaiManager!=null){
					this.sucaiManager.release();
				}
				falconLog.info("unrealize Type_Video release() end");

				if (saveTexture != null ){
					saveTexture.release();
					saveTexture = null;
					falconLog.info("unrealize saveTexture.release()");
				}
				if(saveTextureFrameBuffer != null){
					saveTextureFrameBuffer.release();
					saveTextureFrameBuffer = null;
					falconLog.info("unrealize saveTextureFrameBuffer.release()");
				}

				if(firstTempTexture != null){
					firstTempTexture.release();
					falconLog.info("unrealize firstTempTexture.release()");
				}

				if(secondTempTexture != null){
					secondTempTexture.release();
					falconLog.info("unrealize secondTempTexture.release()");
				}
				if(thirdTempTexture != null){
					thirdTempTexture.release();
					falconLog.info("unrealize thirdTempTexture.release()");
				}

				_faceWaterMark = null;
			}
			falconLog.info("clear filter's temp textures.");
			clearFilterTempTex();
			hasChangeFilter = true;
		} catch (Exception ex) {
			falconLog.error("unrealize:"+ex.toString());
		}

	}

	@Override
	public void updateProgress(int i)
	{
		synchronized (this){
		this._Progress = i;
		}
	}

	@Override
	public void setBeautyStrength(int strength) {
		if(strength < 0 ) strength = 0;
		if(strength> 100) strength = 100;
		falconLog.info("BeautyRenderer.setBeautyStrength:"+strength);
		this.mBeautyStrength =  strength * 0.01f;
	}

	/**
	 * An empty or null path clears the material and, if face stickers were active, reports their
	 * removal. Otherwise it parses the folder's config and loads the entries into sucaiManager.
	 * hasMaterial is true only when parsing produced a list.
	 */
	public void  setMaterialPath(String materialPath) {


		falconLog.info("setMaterialPath："+materialPath);

		if (this.needFaceWaterMark() && (materialPath==null||"".equals(materialPath))){

			falconCallback.onResult(FalconErrorCodes.FACE_MATERIAL_REMOVED);
		}

		this.lastSucaiPath  = materialPath;

		if(this.lastSucaiPath != null && !this.lastSucaiPath.equals(""))
		{
			if(!hasSeedWaterMark){
				hasSeedWaterMark = true;
				falconLog.trace(className,"stepInWaterMark");
				falconLog.info(className+ ":stepInWaterMark");

			}

			this.parseConfigFile(this.lastSucaiPath, this._AssetManager);
			if (this.configParamArray != null)
			{
				this.sucaiManager.loadMaterial(this.configParamArray,this.lastSucaiPath);
				hasMaterial = true;
			}
			else
			{
				hasMaterial = false;
			}
		}
		else
		{
			hasMaterial = false;

		}

	}

	@Override
	public void setYUVFrame(byte[] data,int w, int h, int rotation) {

		if(!processFrame ){
			return;
		}

		if (bizType == TYPE_VIDEO ) {
			this.yuvW = w;
			this.yuvH = h;
			if (this._faceWaterMark == null){
				falconLog.info("人脸加载，初始化");
				_faceWaterMark = new FaceWaterMark(
						w, h
				);
				faceAlgoValid = true;
			}
		}

		if(this.hasClickBtn){

			return;
		}

		this.curRotation = rotation;
		if(!processPhoto ){

			Log.i("falconlooks", "setYUVFrame:" + w + "," + h + "," + rotation);

			if(needFaceWaterMark() && this.faceAlgoValid){

				FaceWaterMark faceWaterMark = _faceWaterMark;
				if(configParamArray != null  &&  faceWaterMark != null){
					falconLog.debug("rowan setYUVFrame begin render");
					faceWaterMark.renderFrame(
							this.lastSucaiPath,
							data,
							w,
							h, rotation, fPoint,
							960,
							540

					);

					falconLog.debug("rowan setYUVFrame end render");
				}
			}
		}
	}

	/**
	 * Still-photo path that returns the result through onBitmapResult. It renders on the calling
	 * thread and needs a current GL context. processPhoto is public and set true here, and
	 * chartlet returns at once while it stays true.
	 */
	@Override
	public void setPhoto(Bitmap bitmap) {

		falconLog.info("setPhoto:"+bitmap.getWidth()+","+bitmap.getHeight());
		this.processPhoto = true;
		// With no beauty, no filter and no material, the original bitmap is returned without any
		// GL work.
		if(!this._BeautyOn && this.filterType < 1 && !this.hasMaterial){
			falconLog.info("setphoto: 没有任何特效处理直接返回");
			this.falconCallback.onBitmapResult(bitmap);
			return ;

		}

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// Sides are stored landscape-first, so a 1080x1920 portrait gives photoW 1920 and photoH
		// 1080.
		if(w > h){
			photoW = w;
			photoH = h;
		}else {
			photoW = h;
			photoH = w;
		}
		// The ratio comparison picks no branch with any effect; both factors end at 1.0.
		float yuvRatial = (float)yuvH/(float)yuvW;
		float photoRatial = (float)photoH/(float)photoW;
		ratioH = 1.0f;
		ratioW = 1.0f;

		// 比例差异目前不做调整
		if(((double)photoRatial-(double)yuvRatial)>-0.01 &&
				((double)photoRatial-(double)yuvRatial)<0.01 )
		{
		}else if (yuvRatial > photoRatial)
		{
		}else {
		}

		ratioH = 1.0f;
		ratioW = 1.0f;
		falconLog.debug("setphoto: rationH,rationW:"+ratioH+","+ratioW);
		// Resizes the crop and every size-bound target to the bitmap, so later passes and the
		// readback use the photo's full size.
		setInputSize(w, h, new android.graphics.Rect(0, 0, w, h));

		bitmapTexture = new GlTexture(bitmap);

		// Runs face detection on the bitmap with the stored rotation; drawWatermarking later waits
		// for this result through waitForFaceTrack.
		if(needFaceWaterMark() && this.faceAlgoValid
				&& this.configParamArray != null
				&& this.configParamArray.size()>0)
		{
			this._faceWaterMark.processBitmap(bitmap, this.curRotation, this.fPoint, 960, 540);
		}


		try {
			// The QUPAI realize builds no native beauty target, so one the size of the photo is
			// created here; photos always use the native beauty program.
			if (shaderkind == QUPAI){
				if (_falconTexture != null){
					_falconTexture.release();
				}
				if (_falconFrameBuffer != null){
					_falconFrameBuffer.release();
				}

				_falconTexture = new GlTexture(
						GLES20.GL_TEXTURE_2D,
						w,
						h);
				_falconFrameBuffer = new GlFrameBuffer(_falconTexture.getID());
			}

			beginFrame(this._falconFrameBuffer.getID(),w,h);


			if (this._falconProgram == null) {


				// A cached program is reused, so the variant comes from the bitmap size only when
				// none was built yet.
				if ( w <= 1000
						&&  h <= 1000) {
					//(480p)
					_falconProgram = new GlProgram(
							GlFilter.textureVertexShader(), GL2JNILib.getBeautyFragShader(1));

				}else {
					//	(720p) 或 (1080p)
					_falconProgram = new GlProgram(
							GlFilter.textureVertexShader(), GL2JNILib.getBeautyFragShader(2));
				}

			}


			GlTexture outputTexture = null;
			if(_BeautyOn )
			{
				Beauty.drawBeauty(
						this._falconProgram, this._falconFrameBuffer.getID(),
						this.bitmapTexture.getID(),
						GlProgram.mVertexLocation,
						GlProgram.mTextureCoord, this.mBeautyStrength
				);
				outputTexture = this._falconTexture;

			} else {
				outputTexture = bitmapTexture;
			}
			firstTempTexture = outputTexture;
			if (this.filterType > 0) {
				try
				{
					this.drawFilter_falcon(this.filterType);
					falconLog.trace(className, "filterType:"+this.filterType);
					falconLog.info("BeautyRenderer pic filterType:"+this.filterType);
				}
				catch (Exception e) {
					falconLog.error(e.toString());
					secondTempTexture = firstTempTexture;
				}

			}else {
				secondTempTexture = firstTempTexture;
			}




			if (hasMaterial  && this.faceAlgoValid) {
				drawWatermarking();
			}else {

				thirdTempTexture = secondTempTexture;

			}
			// The w x h pixels are read through GLES20Util.readBitmap after the last pass and
			// become the result bitmap.
			Bitmap newMixBitmap = GLES20Util.readBitmap(w,h);
			if(!this._BeautyOn && this.filterType < 1 && !this.hasMaterial){
				falconLog.info("setphoto: 没有任何特效处理");
				this.falconCallback.onBitmapResult(bitmap);
            } else {
				this.falconCallback.onBitmapResult(newMixBitmap);
			}
			// The photo texture is freed on success and on failure; after an exception the
			// original bitmap is returned below.
			if(bitmapTexture != null){
				bitmapTexture.release();
			}
			return;
		} catch (Exception ex)
		{
			falconLog.error("setphoto:" + ex.toString());
			if(bitmapTexture != null){
				bitmapTexture.release();
			}
		}
		this.falconCallback.onBitmapResult(bitmap);

	}

}
