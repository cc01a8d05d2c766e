// Stand-in for the EaseUI kit of the Hyphenate (Easemob) chat SDK: the constants class that the
// project's ChatEventConstants extends. The project uses none of its constants.
package com.hyphenate.easeui;

public class EaseConstant {
}
