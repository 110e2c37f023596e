/*
 * Shows a list of help articles for one id and type taken from the fragment's arguments, and opens
 * a tapped article in a web page screen. initView builds the presenter, the RecyclerView and its
 * adapter, then asks for the list. onDataLoaded hands the returned list to the adapter. A tap on
 * an item's R.id.tv view starts WebViewActivity2 with that article's title and id.
 */
package com.brarolia.ttcj.prize;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.Agreement;
import com.brarolia.ttcj.presenter.ArticleListPresenter;
import com.brarolia.ttcj.ui.activity.WebViewActivity2;
import com.brarolia.ttcj.adapter.HelpAdapter;
import com.brarolia.ttcj.view.base.BaseFragment;

import java.util.List;

public class HelpArticleFragment extends BaseFragment {
    ArticleListPresenter articlePresenter; //文章列表p
    /**
     * Passed to the presenter in initView; no callback in this class compares it.
     */
    String listTag = "GetArticleListPresenter";//文章列表p Tag




    RecyclerView articleList;
    HelpAdapter articleAdapter;

    String articleId;
    int helpType;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_help;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        articlePresenter = new ArticleListPresenter(listTag, this);//文章列表p

        // getArguments() must not be null here, so the fragment has to be created with arguments;
        // getInt gives 0 when "type" is missing.
        Bundle bundle=getArguments();
        articleId=bundle.getString("id");
        helpType=bundle.getInt("type");

        articleList=(RecyclerView) view.findViewById(R.id.rv);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        articleList.setHasFixedSize(true);
        articleList.setLayoutManager(linearLayoutManager);
        articleAdapter=new HelpAdapter(getActivity(),this);
        articleList.setAdapter(articleAdapter);

        // The type goes as a string along with the article id, and the result arrives in
        // onDataLoaded.
        articlePresenter.getArticleList(helpType+"",articleId);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onItemClick(View view, Object obj) {
        if (view.getId() == R.id.tv) {
            Agreement agreement = (Agreement) obj;
            Intent intent = new Intent(getActivity(), WebViewActivity2.class);
            // The fixed type 11 and this list's helpType both go to the web screen, together with
            // the tapped article's title and id.
            intent.putExtra("type",11);
            intent.putExtra("helpType",helpType);
            intent.putExtra("title", agreement.getTitle());
            intent.putExtra("id", agreement.getId());
            startActivity(intent);

        }
    }

    @Override
    public void showLoading(String tag) {
    }

    @Override
    public void onError(String tag, String code, String errorMsg) {
    }

    @Override
    public void hideLoading(String tag) {
    }

    @Override
    public void onDataLoaded(String tag, Object o) {
        // Every result is cast to a list of Agreement without checking the tag, as this class
        // creates only one presenter.
        articleAdapter.setAgreements((List<Agreement>) o);
    }
}
