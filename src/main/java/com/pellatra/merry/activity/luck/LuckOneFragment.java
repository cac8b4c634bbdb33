/*
 * Topic fragment whose Relationship request asks for page 1; newInstance is its package-level
 * factory.
 */
package com.pellatra.merry.activity.luck;

/**
 * 爱情
 */
public class LuckOneFragment extends LuckTopicFragment {

	static LuckOneFragment newInstance() {
		return new LuckOneFragment();
	}

	@Override
	protected int getPageNo() {
		return 1;
	}
}
