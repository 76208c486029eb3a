/*
 * Shows one image in a zoomable PhotoView on a pager page. newInstance stores the URL in the
 * arguments Bundle, and onCreate copies it into imageUrl. onCreateView, which the fragment
 * lifecycle calls after onCreate, then hands the URL to Glide to load into the view.
 */
package ralnefen.bijou.image;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import browser.bijou.R;
import uk.co.senab.photoview.PhotoView;

public class ImageFragment extends Fragment {
    private String imageUrl;

    /**
     * The URL is stored in a Bundle under "image", the key that onCreate() reads back, so it survives the
     * fragment being recreated.
     */
    public static ImageFragment newInstance(String imageUrl) {
        ImageFragment imageFragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString("image", imageUrl);
        imageFragment.setArguments(args);
        return imageFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image, container, false);
        PhotoView imageView = view.findViewById(R.id.image);
        // Glide.with(getActivity()) ties the request to the hosting activity's lifecycle.
        Glide.with(getActivity()).load(imageUrl).into(imageView);
        return view;
    }

    /**
     * The attach, resume and pause overrides only call through to the superclass.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, as with a fragment built by the plain constructor, imageUrl stays
        // null.
        if(getArguments()!=null) {
            imageUrl = getArguments().getString("image");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
