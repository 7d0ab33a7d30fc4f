/*
 * Turns speech into smart-home commands and answers. Tapping the start button opens the cloud
 * recogniser; its partial results build one sentence that reaches the handler as message 20. There
 * startSpeech tries, in order, a bare on/off/colour word, a scene, groups, "all" words, device
 * types, device names and colours, and then learned voice commands. Matches are recorded in each
 * DeviceInfo's yuState and sent to the devices. If nothing matches, getTulingData asks a remote
 * chat API on a worker thread and hands its reply back to the handler, which shows it, may speak
 * it, and may open a web or flight screen.
 */
package com.galmelia.zyy_home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fbee.zllctl.DeviceInfo;
import com.fbee.zllctl.GroupInfo;
import com.fbee.zllctl.SenceInfo;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.LexiconListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.galmelia.zyy_home.adapter.SelectVoicePopupWindow;
import com.galmelia.zyy_home.data.DataManager;
import com.galmelia.zyy_home.util.ApiClient;
import com.galmelia.zyy_home.util.ColorUtil;
import com.galmelia.zyy_home.util.JSONString;
import com.galmelia.zyy_home.util.JsonParser;
import com.galmelia.zyy_home.util.NetManager;
import com.galmelia.zyy_home.util.StringUtil;
import com.galmelia.zyy_home.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceControlActivity extends BaseActivity {
	
	private static final boolean DEBUG = true;
	
	private static final String TAG = "[VoiceControl]";
	
	private Context mContext;
	
	/**
	 * Connector and "all" words used to split compound commands; they are read through
	 * TApplication.instance during field setup, so the application object must exist before this
	 * activity is built.
	 */
	private String AND = TApplication.instance.getString(R.string.voice_command_and);
	private String ALL1 = TApplication.instance.getString(R.string.voice_command_all1);
	private String ALL2 = TApplication.instance.getString(R.string.voice_command_all2);
	
	public List<String> allNames = null;
	
	private SpeechRecognizer mIat;  
	private SpeechSynthesizer mTts;
	 
	private int ret = 0;
	public boolean voiceControl = false;

	public TextView txtTalk, txtCommand, txtTuling;
	private ImageView voice_start;
	
	private SharedPreferences mSharedPreferences;
	private SelectVoicePopupWindow menuWindow;
	
	public String tlText = "";
	/** The sentence the recogniser delivers in parts, until isLast. */
	private StringBuilder iatText = new StringBuilder();
	public String tlUrl = "";
	public String detailUrl = "";
	
	/**
	 * Codes the worker thread in getTulingData posts to the handler; they differ from 1 and 20,
	 * which the handler also handles.
	 */
	private static final int VOICE_MSG_TEXT = 0x65;
	private static final int VOICE_MSG_URL = 0x66;
	private static final int VOICE_MSG_LIST = 0x67;
	private static final int VOICE_MSG_ERROR = 0x68;
	private static final int VOICE_MSG_FLIGHT = 0x69;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mActionBarTitle.setText(getResources().getString(R.string.actionbar_title_voicecontrol));
		setContentView(R.layout.activity_voicecontrol);
		mContext = this;
		initView();
		
		// The lexicon upload runs after initView because it needs mIat.
		uploadUserwords();
		
		TApplication.instance.sm.unregisterListener(myAccelerometerListener);
		
		//获取设备列表
		TApplication.instance.updataDevice();
		//设备状态初始化
		initDeviceState(2);
		
		// The parallel type arrays are read only by startSpeech, which runs after a recognition
		// result, so loading them last is early enough.
		typeValue =  getResources().getIntArray(R.array.voice_device_type_value);
		typeArray =  getResources().getStringArray(R.array.voice_device_type_array);
	}
	
	private void initView () {
		voice_start = (ImageView)findViewById(R.id.voice_start);
		txtTalk = (TextView)findViewById(R.id.voice_txt_talk);
		txtCommand = (TextView)findViewById(R.id.voice_txt_command);
		txtTuling = (TextView)findViewById(R.id.voice_txt_tuling);
		
		//语言识别对象
		mIat= SpeechRecognizer.createRecognizer(this, mInitListener);
		//语音合成器
		mTts = SpeechSynthesizer.createSynthesizer(this, mInitListener);
		//识别参数
		mIat.setParameter("domain", "iat");
		mIat.setParameter("language", "zh_cn");
		mIat.setParameter("accent", "mandarin");
		
		//配置静态参数
		mSharedPreferences = getSharedPreferences("com.iflytek.setting", Activity.MODE_PRIVATE);
		mTts.setParameter("engine_type", "cloud");
		mTts.setParameter("speed", mSharedPreferences.getString("speed_preference", "50"));
		mTts.setParameter("pitch", mSharedPreferences.getString("pitch_preference", "50"));
		mTts.setParameter("volume", mSharedPreferences.getString("volume_preference", "50"));
		mTts.setParameter("stream_type", mSharedPreferences.getString("stream_preference", "3"));
		
		//设置语音名称
		mTts.setParameter("voice_name","xiaoyan");
		
		// Picking a voice only changes the synthesiser's voice_name, so the choice applies to the
		// next thing spoken.
		menuWindow = new SelectVoicePopupWindow(this, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				menuWindow.dismiss();
				String voicName = (String) parent.getAdapter().getItem(position);
				mTts.setParameter("voice_name", voicName);
			}
		});
		voice_start.setOnClickListener(listener);
		mActionBarRight.setOnClickListener(listener);
	}
	
	/**
	 * Sends every known name to the recogniser as user words so it can spell them correctly; for
	 * names A and B the payload is {"userword":[{"name":"iflytek","word":["A","B"]}]}, and an
	 * empty list gives an empty word array. A non-zero ret means the call was refused at once; the
	 * later result arrives in lexiconListener.
	 */
	public void uploadUserwords() {
	    StringBuilder sb = new StringBuilder();
	    allNames = TApplication.instance.getAllNames();
	    sb.append("{\"userword\":[{\"name\":\"iflytek\",\"word\":[");
	    for (int i = 0; i < allNames.size(); i ++) {
	    	sb.append("\"").append(allNames.get(i)).append("\"");
	    	if (i != allNames.size() - 1) sb.append(",");
	    }
	    sb.append("]}]}");
	    String contents = sb.toString();
	    
	    mIat.setParameter("engine_type", "cloud");
	    mIat.setParameter("text_encoding", "utf-8");
	    ret = mIat.updateLexicon("userword", contents, lexiconListener);
	    if (ret != 0){
	    	sendMyToast(getString(R.string.voice_toast_upload_failure) + ret);
	    }
	}
	
	public void startListening() {
		txtTalk.setText("");
		txtTuling.setText("");
		txtCommand.setText("");
		txtCommand.setVisibility(View.GONE);
		// Any reply still being spoken is stopped before the microphone opens.
		mTts.stopSpeaking();
		iatText.setLength(0);
	    mIat.startListening(recognizerListener);
	    sendMyToast(R.string.voice_toast_start);
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.voice_start:
					startListening();
					break;
					
				case R.id.actionbar_right:
					showVoiceMenu(VoiceControlActivity.this);
					break;
					
				default:
					break;
			}
		}
	};
	
	/**
	 * The x offset right-aligns the popup: with anchor width 1080 and popup width 400 it is -330,
	 * so the popup spans 670 to 1070 and ends 10 pixels inside the anchor's right edge.
	 */
	public void showVoiceMenu(Activity context) {
		View parent = context.findViewById(R.id.actionbar_head);
		int disWidth = menuWindow.getWidth() - parent.getWidth();
		menuWindow.showAsDropDown(parent, -(disWidth+10), 0);
	}
	
	private LexiconListener lexiconListener = new LexiconListener(){
		@Override
		public void onLexiconUpdated(String lexiconId, SpeechError error) {
			if(error != null){
				sendMyToast(error.toString());
			}else{
				sendMyToast(R.string.voice_toast_click);
			}
		}
	};
	
	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			if (code != 0) {
				sendMyToast(getString(R.string.voice_toast_init_failure) + code);
			}
		}
	};
	
	private RecognizerListener recognizerListener=new RecognizerListener(){
		
		@Override
		public void onBeginOfSpeech() {
		
		}
		
		@Override
		public void onEndOfSpeech() {
			
		}
		
		@Override
		public void onResult(RecognizerResult result, boolean isLast) {
			// Work is moved to the UI thread, where iatText and the handler are used, so appends
			// and the final send keep their order.
			VoiceControlActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					if (result != null) {	
						iatText.append(JsonParser.parseIatResult(result.getResultString()));
						
						// Only the last part sends the joined sentence, after StringUtil.format,
						// as message 20.
						if (isLast) handler.obtainMessage(20, StringUtil.format(iatText.toString())).sendToTarget();
			    	} else {
			    		sendMyToast(R.string.voice_toast_distinguish_empty);
			   		}
				}
			});
		}
		
		@Override
		public void onVolumeChanged(int v) {

		}
		
		@Override
		public void onError(SpeechError errorCode) {
			sendMyToast(errorCode + "");
		}
		
		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
			
		}
	};
	
	private SynthesizerListener mTtsListener = new SynthesizerListener() {
		
		@Override
		public void onSpeakBegin() {
			
		}

		@Override
		public void onSpeakPaused() {
		}

		@Override
		public void onSpeakResumed() {
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
		}

		@Override
		public void onCompleted(SpeechError error) {
			if (error != null) {
				sendMyToast(error.getPlainDescription(true));
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};
	
	/**
	 * Returns true when the sentence was handled as a device, scene or learned command. Each
	 * device's yuState means 0 = candidate, 1 = selected, 2 = excluded. The marks stay on the
	 * devices between commands. spvalue is 1 for on or set, 0 for off, 2 for pause, and -1 when no
	 * command word was found.
	 */
	public boolean startSpeech(String spno) {
		String spname = spno;
		int spvalue = -1, spgroup = 0, spall = 0, spgan = 0;
		float[] hsv = new float[3];
		
		Log.d("path", "[VoiceControl]startSpeech  >>>" + spname);
		
		// Read on every call; when true, every spoken confirmation below and every spoken chat
		// reply is skipped.
		voiceControl = config.getBoolean("voice_control", false);
		
		// The command word is two characters at the start or end of the sentence. Branch order
		// decides ties: an open or execute prefix wins over a matching suffix, and pause is
		// checked only as a prefix and set only as a suffix.
		if (spname.length() >= 2) {
			String sn1 = spname.substring(0, 2);
			String sn2 = spname.substring(spname.length() - 2, spname.length());
			if (sn1.equalsIgnoreCase(getString(R.string.voice_command_open)) || 
				sn1.equalsIgnoreCase(getString(R.string.voice_command_execute))) { 
				
				spname = spname.substring(2);
				spvalue = 1;
			} else if (sn2.equalsIgnoreCase(getString(R.string.voice_command_open)) || 
					   sn2.equalsIgnoreCase(getString(R.string.voice_command_execute))) { 
				
				spname = spname.substring(0, spname.length() - 2);
				spvalue = 1;
			} else if (sn1.equalsIgnoreCase(getString(R.string.voice_command_close))) { 
				
				spname = spname.substring(2);
				spvalue = 0;
			} else if (sn2.equalsIgnoreCase(getString(R.string.voice_command_close))) { 
				
				spname = spname.substring(0, spname.length() - 2);
				spvalue = 0;
			} else if (sn1.equalsIgnoreCase(getString(R.string.voice_command_pause))) { 
				
				spname = spname.substring(2);
				spvalue = 2;
			} else if (sn2.equalsIgnoreCase(getString(R.string.voice_command_set))) { 
				
				spname = spname.substring(0, spname.length() - 2);
				spvalue = 1;
			}
			
			Log.d("path", "[VoiceControl]state  >>>" + spvalue);
			Log.d("path", "[VoiceControl]other  >>>" + spname);
		
			// Only a stripped command word can leave spname empty. Then it is applied to the
			// devices the previous command left at yuState 1, so a bare "close" acts on the last
			// devices addressed.
			if (spname.length() == 0) {
				boolean tba = false; 
				for (DeviceInfo device : TApplication.instance.devicelist) {
					if (device.yuState == 1) {
						TApplication.instance.setDeviceState(device, spvalue);
						tba = true;
						
						Log.d("path", "[VoiceControl]setDeviceState Uid >>>" + device.getUId());
					}
				}
				
				return tba;
			}
			
			// No command word: the sentence is tried as a bare colour for the devices still
			// selected. If no selected device can take colour or dimming, control falls through to
			// the learned commands.
			if (spvalue < 0) {
				//调光调色
				spgan = DataManager.execColorSelect(mContext, spname, hsv) ? 1 : 0;
				if (spgan == 1) {
					Log.d("path", "[VoiceControl]color +++ " +spname);
					
					// Hue arrives in degrees and saturation and value as 0..1, so each is scaled
					// to 0..255 before ColorUtil.getValue makes a byte; hue 180 becomes 127.5.
					byte h = ColorUtil.getValue(hsv[0] * 255 / 360);
					byte s = ColorUtil.getValue( hsv[1] * 255);
					byte l = ColorUtil.getValue(hsv[2] * 255);
					Log.d("path", "[VoiceControl]hsl +++ " + hsv[0] * 255 / 360 +" " + hsv[1] * 255 + " " + hsv[2] * 255);
					Log.d("path", "[VoiceControl]hsl +++ " + h +" " + s + " " + l);
					boolean tba = false; 
					for (DeviceInfo device : TApplication.instance.devicelist) {
						if (device.yuState == 1) {
							if(device.hasColourable > 0 || device.hasDimmable > 0) {
								TApplication.instance.serial.setDeviceLevel(device, l);
								TApplication.instance.serial.setDeviceHueSat(device, h, s);
								tba = true;
							}
						}
					}
					
					if (tba) return tba;
				}
			}
			
			//场景判断
			if (spvalue >= 0) {
				Log.d("path", "[VoiceControl]scene  ===");
				
				boolean tba = false;
				for (SenceInfo scence : TApplication.instance.scencelist) {
					// A scene needs the whole remaining text to match its name, ignoring case.
					if (spname.equalsIgnoreCase(scence.getSenceName())) {
						short sid = scence.getSenceId();
						TApplication.instance.serial.setSence(sid);
						tba = true;
						if(!voiceControl) {
							mTts.startSpeaking(getString(R.string.voice_speak_talk, 
									spno), mTtsListener);
						}
						
						return tba;
					}
				}
				
				Log.d("path", "[VoiceControl]group  ===");
				
				// Starts a fresh selection by setting every state 0, 1 or 2 back to 0.
				initDeviceState(2);
				// 逐个匹配以"和"连接的分组名
				while (true) {
					tba = false;
					for (GroupInfo group : TApplication.instance.grouplist) {
						// Empty group names are skipped, since startsWith("") would always match
						// and strip nothing.
						if (group.getGroupName().length() > 0) {
							if (spname.startsWith(group.getGroupName())) {
								spname = spname.substring(group.getGroupName().length());
								spgroup = 1;
									
								int[] ms = group.getMemberArray(false); 
								setMemberState(ms);
								
								//单设备组
								List<DeviceInfo> infs = getDevice(spname);
								if (infs.size() > 0) {
									for(DeviceInfo info : infs) {
										TApplication.instance.setDeviceState(info, spvalue);
										if(!voiceControl) {
											mTts.startSpeaking(getString(R.string.voice_speak_talk, 
													spno), mTtsListener);
										}
									}
									
									return true;
								}
								
								if (spname.startsWith(AND)) spname = spname.substring(AND.length());
								tba = true;
								break;
							}
						}
					}
					
					if (tba) continue;
					
					//判断所有全部开关
					if (spgroup == 0 && spname.startsWith(ALL1)) {
						spname = spname.substring(ALL1.length());
						spgroup = 1;
						setMemberState(null);
					} 
					
					if (spgroup == 0 && spname.startsWith(ALL2)) {
						spname = spname.substring(ALL2.length());
						spgroup = 1;
						setMemberState(null);
					} 
					
					// Narrowing to types: removeState excludes devices outside the chosen groups
					// (0 to 2), then initDeviceState(1) turns the chosen ones back into candidates
					// (1 to 0). Each type word then reselects the matching candidates.
					if (spgroup == 1) {
						//判断指令设备
						removeState();
						initDeviceState(1);
						testDeviceState();
						
						Log.d("path", "[VoiceControl]type  ===" + spname);
						
						boolean typed = false;
						while(true) {
							tba = false;
							int sn = 0;
							// typeArray and typeValue are parallel, so sn is the index of the
							// matching type; the first matching entry in array order wins.
							for (String type : typeArray) {
								if (spname.startsWith(type)) {
									spname = spname.substring(type.length());
									spall = typeValue[sn];
									setTypeState((short) spall);
									
									if (spname.startsWith(AND)) spname = spname.substring(AND.length());
									tba = true;
									typed = true;
									break;
								}
								
								sn += 1;
							} 
							
							// After at least one type was named, the candidates not of those types
							// are excluded, and the typed ones are set back to 0 so the later
							// steps can select them.
							if (tba == false) {
								if (typed) {
									removeState();
									initDeviceState(1);
								}
								break;
							}
						}
					}
					
					testDeviceState();
					Log.d("path", "[VoiceControl]device  ===" + spname);
					
					//单设备命令
					tba = false;
					// Each step strips the longest device name that starts the text. A device
					// already excluded (2) stays excluded, and one already selected (1) stays
					// selected.
					while(spname.length() > 0) {
						DeviceInfo dev = getNearDevice(spname);
						if (dev != null) {
							spname = spname.substring(dev.getDeviceName().length());
							if (dev.yuState == 0) dev.yuState = 1;
							
							if (spname.startsWith(AND)) spname = spname.substring(AND.length());
							tba = true;
						} else break;
					}
					
					// When a group or "all" word was given but no device was named, every
					// remaining candidate is selected.
					if (!tba && (spgroup == 1)) setMemberState(null);
					
					//处理彩灯
					if (spname.length() > 0) {
						// Any leftover text must be a colour; if it is, spname is cleared so the
						// command can still run.
						spgan = DataManager.execColorSelect(mContext, spname, hsv) ? 1 : 0;
						if (spgan == 1) spname = "";
					}
					
					testDeviceState();
					
					Log.d("path", "[VoiceControl]exec  ===" + spname + " " + spvalue);
					
					//判断动作、颜色
					if (spname.length() == 0){
						Log.d("path", "[VoiceControl]color +++ ");
						byte h = ColorUtil.getValue(hsv[0] * 255 / 360);
						byte s = ColorUtil.getValue( hsv[1] * 255);
						byte l = ColorUtil.getValue(hsv[2] * 255);
						Log.d("path", "[VoiceControl]hsl +++ " + hsv[0] * 255 / 360 +" " + hsv[1] * 255 + " " + hsv[2] * 255);
						Log.d("path", "[VoiceControl]hsl +++ " + h +" " + s + " " + l);
						tba = false; 
						
						for (DeviceInfo dev : TApplication.instance.devicelist) {
							if (dev.yuState == 1) {
								// Colour-capable or dimmable devices get state, level and
								// hue/saturation when a colour was given; all others, and every
								// device when no colour was given, get only the state.
								if ((spgan == 1) && (dev.hasColourable > 0 || dev.hasDimmable > 0)) {
									TApplication.instance.serial.setDeviceState(dev, spvalue);
									TApplication.instance.serial.setDeviceLevel(dev, l);
									TApplication.instance.serial.setDeviceHueSat(dev, h, s);
								} else {
									TApplication.instance.serial.setDeviceState(dev, spvalue);
								}
								
								tba = true;
								Log.d("path", "[VoiceControl]setDeviceState Uid >>>" + dev.getUId());
							} 
						}
						
						if (tba) return tba;
					}
					break;
				}
			}
		}
		
		//学习指令
		boolean tba = false; 
		// Learned commands must match the whole original sentence, ignoring case. A match returns
		// true even when execVoiceCommand gives an empty string, which is then neither spoken nor
		// shown.
		for(String names : DataManager.getAllVoiceName(mContext)){
			if(names.equalsIgnoreCase(spno)) {
				spname = DataManager.execVoiceCommand(mContext, names);
				tba = true;
				
				Log.d("path", "[VoiceControl]voiceName  >>>" + spname);
				
				if(!voiceControl && !"".equals(spname)) {
					mTts.startSpeaking(getString(R.string.voice_speak_talk_custom, 
							spno, spname), mTtsListener);
					
					txtCommand.setVisibility(View.VISIBLE);
					txtCommand.setText(spname);
				}
				break;
			}
		}
		
		return tba;	
	}
	
	public void testDeviceState() {
		for (DeviceInfo dev : TApplication.instance.devicelist) {
			Log.d("path", "[VoiceControl]yuState :" +dev.yuState);
		}
	}
	
	/**
	 * Resets to 0 every device whose state is at most ys: ys 2 clears all marks, while ys 1 keeps
	 * excluded devices (2) excluded.
	 */
	public void initDeviceState(int ys) {
		for (DeviceInfo dev : TApplication.instance.devicelist) {
			if (dev.yuState <= ys) dev.yuState = 0;
		}
	}
	
	/**
	 * Only devices already selected (1) whose name equals the whole text are returned, so several
	 * devices sharing a name are all switched.
	 */
	public List<DeviceInfo> getDevice(String spname) {
		List<DeviceInfo> infs = new ArrayList<DeviceInfo>();
		for (DeviceInfo dev : TApplication.instance.devicelist) {
			if (dev.yuState == 1 && spname.equalsIgnoreCase(dev.getDeviceName())) {
				infs.add(dev);
			} 
		}
		
		return infs;
	}
	
	/**
	 * Of the device names that start spname, the longest is chosen; for "Lamp" and "Lamp2" on the
	 * text "Lamp2 red" it picks "Lamp2". A tie keeps the first in the list, and an empty name is
	 * never chosen because its length is not above 0.
	 */
	public DeviceInfo getNearDevice(String spname) {
		int sn = 0;
		DeviceInfo snd = null;
		for (DeviceInfo dev : TApplication.instance.devicelist) {
			if (spname.startsWith(dev.getDeviceName()) && dev.getDeviceName().length() > sn) {
				snd = dev;
				sn = dev.getDeviceName().length();
			} 
		}
		
		return snd;
	}
	
	//设置分组状态
	public void setMemberState(int[] ms) {
		// null selects every candidate (0 to 1) and leaves excluded devices alone. An array
		// selects its member uids whatever their state, and an empty array changes nothing.
		if (ms == null) {
			for (DeviceInfo dev : TApplication.instance.devicelist) {
				if (dev.yuState == 0) dev.yuState = 1;
			} 		
		} else if (ms.length >= 1) {
			for (DeviceInfo dev : TApplication.instance.devicelist) {
				if (StringUtils.inArray(dev.getUId(), ms)) {
					dev.yuState = 1;
				}
			} 		
		}
	}
	
	//设备状态
	public void setTypeState(short type) {
		
		Log.d("path", "[VoiceControl]setType  ===" + type);
		
		for (DeviceInfo dev : TApplication.instance.devicelist) {
			if (dev.yuState == 0) {
				if (dev.isType(type)) { 
					dev.yuState = 1;
				}
			} 
		}		
	}
	
	/**
	 * Excludes every device that is not selected (0 to 2) so that later selection steps skip it.
	 */
	public void removeState() {
		for (DeviceInfo dev : TApplication.instance.devicelist) {
			if (dev.yuState == 0) dev.yuState = 2;
		} 	
	}
	
	int[] typeValue = null;
	String[] typeArray = null;
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					String text = msg.obj.toString();
					// Only a non-empty text containing the marker string shows the success toast.
					if ((text.trim().length() > 0) && text.contains("*JOYRILL*OK#")) {
						sendMyToast(R.string.operation_ok);
					}
					break;
				
				case 20:
					String valid_str = msg.obj.toString();
					if (valid_str.length() > 0 ) {
						txtTalk.setVisibility(View.VISIBLE);
						txtTalk.setText(getString(R.string.voice_toast_talk) + valid_str);
						txtCommand.setVisibility(View.GONE);
						
						// Text no device, scene or learned command handled goes to the chat API.
						boolean tba = startSpeech(valid_str);
						if (!tba) {
							getTulingData(valid_str);
						}
					}
					
					// The recogniser is stopped even when the text was empty.
					mIat.stopListening();
					break;
				
				case VOICE_MSG_TEXT:
					txtTuling.setText(tlText);
					txtTalk.setText("");
					txtTalk.setVisibility(View.GONE);
					if(tlText != null && !tlText.isEmpty()) {
						if(!voiceControl)
							mTts.startSpeaking(tlText, mTtsListener);	
					}
					break;
					
				case VOICE_MSG_URL:
					txtTuling.setText(tlText);
					txtTalk.setText("");
					txtTalk.setVisibility(View.GONE);
					if(tlText != null && !tlText.isEmpty()) {
						if(!voiceControl)
							mTts.startSpeaking(tlText, mTtsListener);	
					}
					
					if(tlUrl != null && !tlUrl.isEmpty()) {
						Intent intent = new Intent();
						intent.putExtra("action", tlUrl);
						intent.setClass(VoiceControlActivity.this, VoiceWebView.class);
						startActivity(intent);
					}
					break;
					
				case VOICE_MSG_LIST:
					txtTuling.setText(tlText);
					txtTalk.setText("");
					txtTalk.setVisibility(View.GONE);
					if(tlText != null && !tlText.isEmpty()) {
						if(!voiceControl)
							mTts.startSpeaking(tlText, mTtsListener);
					}

					if(detailUrl != null && !detailUrl.isEmpty()) {
						Intent intent = new Intent();
						intent.putExtra("action", detailUrl);
						intent.setClass(VoiceControlActivity.this, VoiceWebView.class);
						startActivity(intent);
					}
					break;
					
				case VOICE_MSG_ERROR:
					// The worker puts a message in obj for network and JSON failures; otherwise
					// the last tlText is shown.
					txtTuling.setText(msg.obj != null ? (String) msg.obj : tlText);
					txtTalk.setText("");
					txtTalk.setVisibility(View.GONE);
					break;
					
				case VOICE_MSG_FLIGHT:
					txtTuling.setText(tlText);
					txtTalk.setText("");
					txtTalk.setVisibility(View.GONE);
					
				    // The raw list string from the reply goes to the flight screen as its "list"
				    // extra.
				    Intent intent = new Intent(VoiceControlActivity.this, VoiceFlightActivity.class);
				    intent.putExtra("list", detailUrl);
				    startActivityForResult(intent, 2);
					break;
			}
		}
	};
	
	/**
	 * Runs the request on a new thread and reports only through handler messages. tlText, tlUrl
	 * and detailUrl are written here before sendMessage and read in the handler. Each path ends in
	 * exactly one message, and with no network the error message carries the check-network text.
	 */
	public void getTulingData(final String vtext) {
		new Thread() {
			public void run() {
				Message m = new Message();
				if(NetManager.instance().isNetworkConnected()){
					try {
						HashMap<String, Object> cansu = new HashMap<String, Object>() {
							{
								// The spoken text is URL-encoded as UTF-8, and the only checked
								// exception here is UnsupportedEncodingException.
								put("info", URLEncoder.encode(vtext, "UTF-8"));
								put("key", "YOUR_TULING_API_KEY");
							}
						};
						
						String reply = ApiClient.getUrl(TApplication.instance, "http://www.tuling123.com/openapi/api", cansu);
						JSONString json = new JSONString(reply);
						
						JSONObject object = json.getObject();
						int code = -1;
						if(object.has("code"))
							code = object.getInt("code");
						
						// Reply text has its <br> tags removed; when the reply has no text field,
						// tlText keeps its previous value.
						if(object.has("text"))
							tlText = object.getString("text").replaceAll("\\<br\\>","");

						// A missing code stays -1, and that code or any unlisted one becomes an
						// error; each success code also needs its url or list field, or it becomes
						// an error too.
						switch (code) {
							default:
							case -1:
								m.what = VOICE_MSG_ERROR;
								break;
							
							case 100000:
								//无url无list
								m.what = VOICE_MSG_TEXT;
								break;
								
							case 200000:
								//有url无list
								if(object.has("url")) {
									tlUrl = object.getString("url");
									m.what = VOICE_MSG_URL;
								} else m.what = VOICE_MSG_ERROR;
								break;
								
							case 302000:
							case 305000:
							case 308000:
								//有list无url
								if(object.has("list")) {
									JSONArray array = object.getJSONArray("list");
									if(array.length() > 0) {
										// Only the first list entry's detailurl is used, and an
										// empty list gives an empty detailUrl, so no web page is
										// opened.
										detailUrl = array.getJSONObject(0).getString("detailurl");
									} else detailUrl = "";
									
									m.what = VOICE_MSG_LIST;
								} else m.what = VOICE_MSG_ERROR;
								break;
								
							case 306000:	
								if(object.has("list")) {
									detailUrl = object.getString("list");
									m.what = VOICE_MSG_FLIGHT;
								} else m.what = VOICE_MSG_ERROR;
								
								break;
								
							case 40001:
							case 40002:
							case 40003:
							case 40004:
							case 40005:
							case 40006:
							case 40007:
								m.what = VOICE_MSG_ERROR;
								break;
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						m.what = VOICE_MSG_ERROR;
					} catch (JSONException e) {
						m.what = VOICE_MSG_ERROR;
						m.obj = getString(R.string.network_check);
						e.printStackTrace();
					}
				}else {
					m.what = VOICE_MSG_ERROR;
					m.obj = getString(R.string.network_check);
				}
				handler.sendMessage(m);
			}
		}.start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The shake listener is unregistered again on each resume and restart, so it stays off
		// while this screen is shown.
		TApplication.instance.sm.unregisterListener(myAccelerometerListener);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		TApplication.instance.sm.unregisterListener(myAccelerometerListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The recogniser is cancelled before it is destroyed, and speech is stopped before the
		// synthesiser is destroyed.
		mIat.cancel();
		mIat.destroy();

		mTts.stopSpeaking();
		mTts.destroy();
	} 

}
