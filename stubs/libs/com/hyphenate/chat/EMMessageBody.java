// Stand-in for the Hyphenate (Easemob) chat SDK, kept in memory for this project: what a message
// carries.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
