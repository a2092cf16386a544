package com.mivorio.dev660614.app941607;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule
{
	@Override
	public final void a(GlideBuilder builder)
	{
		// Prefers 32-bit ARGB decoding, four bytes per pixel.
		builder.decodeFormat = DecodeFormat.PREFER_ARGB_8888;
	}
}
