/*
 * One page of the detail pager. Its arguments bundle carries the photo's asset path, title,
 * caption and whether the caption shows, so these survive when the page is rebuilt. The view takes
 * the photo from BitmapCache, either at once from memory or later through BitmapLoadCallback.
 * setCaptionShown records the choice in the arguments as well as on the panel, so a page rebuilt
 * from them shows the caption the same way.
 */
package com.mivorio.dev660614.app941607;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the detail pager: the photo and, under it, its title and caption.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_SHOWN = "captionShown";
    private static final long FADE_MILLIS = 300;

    private BitmapCache cache;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
            boolean captionShown, BitmapCache cache) {
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_SHOWN, captionShown);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        // The cache is a plain field and not an argument, so a fragment that the system recreates
        // from its arguments comes back without it; onCreateView fills it in then.
        fragment.cache = cache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View page = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) page.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        ((TextView) page.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = page.findViewById(R.id.caption_panel);
        setCaptionShown(args.getBoolean(ARG_CAPTION_SHOWN), false);

        // A page that the system recreated got no cache handed in.
        if (cache == null) {
            cache = BitmapCache.getInstance(getActivity());
        }
        ImageView photo = page.findViewById(R.id.photo);
        String assetPath = args.getString(ARG_ASSET_PATH);
        // The view is tagged with the path before the request, so that the callback can check
        // later that this view still wants this photo.
        photo.setTag(assetPath);
        BitmapDrawable cached = cache.getBitmap(assetPath, new BitmapLoadCallback(photo, assetPath));
        // On a memory hit the callback never runs, so the tag is cleared here, just as the
        // callback would clear it.
        if (cached != null) {
            photo.setImageDrawable(cached);
            photo.setTag(null);
        }
        // A long press opens the screen's own context menu.
        getActivity().registerForContextMenu(photo);
        return page;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        captionPanel = null;
    }

    /**
     * Shows or hides the title and caption, fading them when animate is set.
     */
    public void setCaptionShown(boolean show, boolean animate) {
        // The choice is stored before the null check, so it is kept even while the page has no
        // view, for example between onDestroyView and the next onCreateView.
        getArguments().putBoolean(ARG_CAPTION_SHOWN, show);
        if (captionPanel == null) {
            return;
        }
        captionPanel.setVisibility(show ? View.VISIBLE : View.GONE);
        if (animate) {
            // The fade runs from 0 to 1 when showing and from 1 to 0 when hiding.
            AlphaAnimation fade = new AlphaAnimation(show ? 0f : 1f, show ? 1f : 0f);
            fade.setDuration(FADE_MILLIS);
            captionPanel.startAnimation(fade);
        }
    }
}
