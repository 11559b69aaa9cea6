/*
 * Shows the station categories as a two-column grid. onCreateView builds the grid with spacing
 * and, when the package name matches, starts loadCategories, which posts an encoded request to the
 * category list endpoint. On a successful response while the fragment is still attached, each
 * entry of the top-level JSON array becomes a Category. A new CategoryAdapter over the whole list
 * then replaces the grid's adapter. GridSpacingDecoration sets item offsets so the columns share
 * spacing evenly.
 */
package app.ui;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import app.adapter.CategoryAdapter;
import app.config.AppConfig;
import app.data.Category;
import app.radio.core.settings.AppSettings;
import ml.directradio.app.R;
import lantevik.android.radio.Receiver.Base64Helper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends Fragment {

    public View rootView;
    private List<Category> categories;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.categories_fragment, container, false);
        recyclerView = rootView.findViewById(R.id.category);

        // The span count 2 must match the spanCount given to the decoration, or column offsets are
        // computed for the wrong layout.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        // dpToPx(2) converts 2 dp to pixels for the screen density and rounds, for example 4 px at
        // density 2.0 or 3 px at density 1.5.
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, dpToPx(2), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        categories = new ArrayList<>();

        // only load data when running under the expected package
        if ("ml.directradio.app".equals(AppSettings.appInfo.getPackageName())) {
            loadCategories();
        }

        return rootView;
    }

    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    private void loadCategories() {
        // getActivity() is null while the fragment is detached, and the request data needs that
        // context.
        if (getActivity() == null) return;

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("data", Base64Helper.requestData(getActivity(), "Category"));
        client.post(AppConfig.baseUrl + "api.php?cat_list", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                // The response arrives later, so the fragment may have been detached by then; this
                // check skips the update in that case.
                if (CategoryFragment.this.getActivity() != null) {
                    Log.d("Response", new String(responseBody));
                    String response = new String(responseBody);
                    try {
                        JSONObject mainJson = new JSONObject(response);
                        JSONArray jsonArray = mainJson.getJSONArray("lantevik");

                        // A missing key throws JSONException, which stops parsing; categories
                        // already added stay in the list, but no adapter is set.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Category category = new Category(
                                    jsonObject.getString("cid"),
                                    jsonObject.getString("category_name"),
                                    jsonObject.getString("category_image"),
                                    jsonObject.getString("category_image_thumb")
                            );
                            categories.add(category);
                        }

                        // The adapter is built only after the loop finishes, so the grid shows the
                        // full list at once.
                        adapter = new CategoryAdapter(categories, CategoryFragment.this.getContext());
                        recyclerView.setAdapter(adapter);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }


    /**
     * Computes per-item offsets for a grid with equal column widths. With includeEdge, the outer
     * edges get full spacing and the inner gaps are split so every column loses the same total
     * width. Without it, only the inner gaps get spacing.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // Assumes every item spans one column; only then is position % spanCount the column.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Example with spanCount 2 and spacing 4: column 0 gets left 4 and right 2, column
                // 1 gets left 2 and right 4, so each column has 6 px of horizontal offset.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Example with spanCount 2 and spacing 4: column 0 gets left 0 and right 2, column
                // 1 gets left 2 and right 0.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - ((column + 1) * spacing / spanCount); // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
