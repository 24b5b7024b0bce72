// Stand-in for Tencent XG push: a registration result (the stand-in receiver never delivers one).
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
