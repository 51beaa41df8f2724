/*
 * Only a holder for SearchRequest; code tags the result, and what obj holds depends on which
 * SearchPresenter call answered.
 */
package com.priverix.cityshop.ui.search.presenter;

/**
 * Callbacks of SearchPresenter: onComplete first, then onSuccess (and noMore) or onFailure.
 */
public class SearchInterface {
	public interface SearchRequest {
		public void onSuccess(int code, Object... obj);

		public void onFailure(int code);

		public void onComplete();

		public void noMore(Boolean noMore);
	}
}
