// Stand-in for the hcicloud SDK's InitParam: the system init parameters.
package com.sinovoice.hcicloudsdk.common;

public class InitParam extends ConfigParam {
}
