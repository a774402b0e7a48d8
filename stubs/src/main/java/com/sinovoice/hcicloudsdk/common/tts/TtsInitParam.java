// Stand-in for the hcicloud SDK's TtsInitParam: the TTS player init parameters.
package com.sinovoice.hcicloudsdk.common.tts;

import com.sinovoice.hcicloudsdk.common.ConfigParam;

public class TtsInitParam extends ConfigParam {
}
