/*
 * Builds a layer by passing its context, a fixed name and three fixed numbers to the parent
 * constructor.
 */
package com.synera.api.layer;

import android.content.Context;

import com.synera.api.SyneraLayer;

public class DOLLayer extends SyneraLayer {
	
	public DOLLayer(Context context) {
		super(context, "dol", 2, 17, 18);
	}

}
