/*
 * Topic fragment whose Relationship request asks for page 2; newInstance is its package-level
 * factory.
 */
package com.pellatra.merry.activity.luck;

/**
 * 事业
 */
public class LuckTwoFragment extends LuckTopicFragment {

	static LuckTwoFragment newInstance() {
		return new LuckTwoFragment();
	}

	@Override
	protected int getPageNo() {
		return 2;
	}
}
