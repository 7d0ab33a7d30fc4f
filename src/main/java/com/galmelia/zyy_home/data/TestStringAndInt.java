package com.galmelia.zyy_home.data;

import android.content.Context;

import com.galmelia.zyy_home.R;
import com.melvomex.zyyzn.engine.Test;

import java.util.Arrays;
import java.util.List;

/**
 * Maps code-library brand indices to brand names and back, so the saved IR file keeps names.
 */
public class TestStringAndInt {
	private List<String> brands;

	/**
	 * kind 1 air conditioner, 2 TV.
	 */
	public TestStringAndInt(Context context, int kind) {
		brands = Arrays.asList(context.getResources().getStringArray(
				kind == 1 ? R.array.air_brand : R.array.tv_brand));
	}

	/**
	 * {brand name at index type, air as text}.
	 */
	public String[] airIntToName(int type, int air) {
		return new String[] { brands.get(type), String.valueOf(air) };
	}

	/**
	 * {brand index, model}; "0" for an unknown brand or an empty model.
	 */
	public String[] airNameToInt(String brand, String model) {
		int index = brands.indexOf(brand);
		return new String[] { index < 0 ? "0" : String.valueOf(index), "".equals(model) ? "0" : model };
	}

	/**
	 * Sets Test.index to the TV brand's index (0 when unknown) and Test.cmd to model.
	 */
	public void tvNameToCmd(String brand, String model) {
		Test.index = Math.max(brands.indexOf(brand), 0);
		Test.cmd = model;
	}
}
