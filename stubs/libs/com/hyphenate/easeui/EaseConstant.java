// Stand-in for the EaseUI kit of the Hyphenate (Easemob) chat SDK: the constants class that the
// project's ChatEventConstants extends. None of its constants are used yet.
package com.hyphenate.easeui;

public class EaseConstant {
}
