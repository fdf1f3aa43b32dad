/*
 * Reads Serializable FormItem values and lists from a Bundle. On API 33 and later it uses the
 * type-checked getSerializable overload; on older versions it uses a cast.
 */
package th.co.fenrano.smartGBOOK.launcher.util;

import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;

import th.co.fenrano.smartGBOOK.launcher.form.FormItem;

public class BundleSerializer {
	
	@SuppressWarnings("unchecked")
	public static ArrayList<FormItem> getSerializableArrayListFormItemFromBundle(Bundle extras, String key) {
		if(Build.VERSION.SDK_INT >= 33) {
			// Only the ArrayList class is checked here; element types are not.
			return extras.getSerializable(key, ArrayList.class);
		}else{
			return (ArrayList<FormItem>)extras.getSerializable(key);
		}

	}
	
	public static FormItem getSerializableFormItemFromBundle(Bundle extras, String key) {
		if(Build.VERSION.SDK_INT >= 33) {
			return extras.getSerializable(key, FormItem.class);
		}else{
			return (FormItem) extras.getSerializable(key);
		}
	}
	
}
