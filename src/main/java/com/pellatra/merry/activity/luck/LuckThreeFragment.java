/*
 * Topic fragment whose Relationship request asks for page 3; newInstance is its package-level
 * factory.
 */
package com.pellatra.merry.activity.luck;

/**
 * 财运
 */
public class LuckThreeFragment extends LuckTopicFragment {

	static LuckThreeFragment newInstance() {
		return new LuckThreeFragment();
	}

	@Override
	protected int getPageNo() {
		return 3;
	}
}
