/*
 * Topic fragment whose Relationship request asks for page 4; newInstance is its package-level
 * factory.
 */
package com.pellatra.merry.activity.luck;

/**
 * 健康
 */
public class LuckFourFragment extends LuckTopicFragment {

	static LuckFourFragment newInstance() {
		return new LuckFourFragment();
	}

	@Override
	protected int getPageNo() {
		return 4;
	}
}
