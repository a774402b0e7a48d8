// Stand-in for the hcicloud SDK's TtsConfig: the parameters of one synthesis.
package com.sinovoice.hcicloudsdk.common.tts;

import com.sinovoice.hcicloudsdk.common.ConfigParam;

public class TtsConfig extends ConfigParam {
}
