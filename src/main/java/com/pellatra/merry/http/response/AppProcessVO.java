package com.pellatra.merry.http.response;

/**
 * Progress of an in-app task, passed to BroadcastListener.onActBroadcast. No caller reads a
 * field of it yet.
 */
public class AppProcessVO {
}
