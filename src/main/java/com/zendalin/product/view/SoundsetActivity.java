/*
 * Shows a settings screen built from an XML resource and copies each setting into its own small
 * private preferences file. Checkbox clicks arrive through onPreferenceTreeClick, while the
 * ringtone and distance choices arrive through change listeners. Both routes end in the set
 * methods, and each of those commits one value. The ringtone picker can be opened only while the
 * sound checkbox is checked, both at start and after each toggle.
 */
package com.zendalin.product.view;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;
import android.util.Log;

import com.zendalin.product.R;

public class SoundsetActivity extends PreferenceActivity {
	private CheckBoxPreference isnotifymall;
	private CheckBoxPreference isnotify;
	private CheckBoxPreference iszhendong;
	private CheckBoxPreference issound;
	private ListPreference list;
	private RingtonePreference sound;
//	把这个preference当成一个ringtone的选择器
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The XML must be added before init runs, because init looks up every preference by key.
		addPreferencesFromResource(R.xml.preference);// 添加一个xml
		init();
	}

	void init() {
		isnotifymall = (CheckBoxPreference) findPreference("isnotifymall");
		
		isnotify = (CheckBoxPreference) findPreference("isnotify");
		isnotify.setDefaultValue(true);
		iszhendong = (CheckBoxPreference) findPreference("iszhendong");
		// The sound checkbox uses the key "issong" and the ringtone picker uses "song".
		issound=(CheckBoxPreference) findPreference("issong");
		boolean is=issound.isChecked();
		sound=(RingtonePreference) findPreference("song");
		if (is) {
			sound.setSelectable(true);
		}
		else {
			sound.setSelectable(false);
		}
		// The listener copies the chosen ringtone string into the "sounduri" file and returns
		// true, so the picker also keeps the new value.
		sound.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				//把返回的类型赋值到这个类型上
				setsounduri((String) newValue);
				return true;
			}
		});
		
		String[] distances=new String[] {"500米","1000米","2000米","3000米"};
		// Each value lines up by index with the label above it, so "1000" is stored when the
		// "1000米" entry is picked.
		String[] distancesv=new String[]{"500","1000","2000","3000"};
		list=(ListPreference) findPreference("list_distance");
		list.setEntries(distances);
		list.setEntryValues(distancesv);
		list.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// A value such as "2000" becomes 2000.0f in the "distance" file, and any other
				// value saves nothing but is still accepted.
				String value=(String) newValue;
				if(value.equals("500")){
					setdistance(500.0f);
				}
				else if(value.equals("1000")){
					setdistance(1000.0f);
				}
				else if(value.equals("2000")){
					setdistance(2000.0f);
				}
				else if(value.equals("3000")){
					setdistance(3000.0f);
				}
				return true;
			}
		});
		
		
	}
	/**
	 * 这个方法是preference点击的事件，和oncheckedchange差不多。
	 */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		// This check is not part of the else-if chain below, so it is tested on every click.
		if(preference==isnotifymall){
			if (isnotifymall.isChecked()) {
				setisnotifymall(true);
			} else {
				setisnotifymall(false);
			}
		}
		if (preference == isnotify) {
			if (isnotify.isChecked()) {
				setisnotify(true);
			} else {
				setisnotify(false);
			}
		}
		else if (preference == iszhendong) {
			if (iszhendong.isChecked()) {
				setzhendong(true);
				Log.i("adfasdfa","true");
			} else {
				setzhendong(false);
				Log.i("adfasdfa","false");
			}
		}
		else if (preference == issound) {
			if (issound.isChecked()) {
				Log.i("adfasdfa","true");
				sound.setSelectable(true);
				// Turning sound on restores the ringtone already saved under "song", or "" if none
				// was saved, while turning it off stores "".
				setsounduri(sound.getSharedPreferences().getString("song", ""));
			}
		else {
			Log.i("adfasdfa","false");
			sound.setSelectable(false);
			setsounduri("");
		}
		}
		return true;
	}
	void setisnotify(Boolean is) {
		Log.i("================",String.valueOf(is));
		// Each setter writes to a file named after its own key, kept apart from the screen's
		// default preferences, and commit writes it at once.
		SharedPreferences sharedPreferences = getSharedPreferences("isnotify",
				MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("isnotify", is);
		editor.commit();
	}
	void setisnotifymall(Boolean is) {
		Log.i("================",String.valueOf(is));
		SharedPreferences sharedPreferences = getSharedPreferences("isnotifymall",
				MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("isnotifymall", is);
		editor.commit();
	}
	void setzhendong(Boolean zhendong) {
		Log.i("================",String.valueOf(zhendong));
		SharedPreferences sharedPreferences = getSharedPreferences(
				"iszhendong", MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("iszhendong", zhendong);
		editor.commit();
	}
	
	void setdistance(float distance){
		Log.i("================",String.valueOf(distance));
		SharedPreferences sharedPreferences = getSharedPreferences(
				"distance", MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putFloat("distance", distance);
		editor.commit();
	}
	
	void setsounduri(String sounduri){
		Log.i("================",String.valueOf(sounduri));
		SharedPreferences sharedPreferences = getSharedPreferences("sounduri",
				MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString("sounduri", sounduri);
		editor.commit();
	}
}
