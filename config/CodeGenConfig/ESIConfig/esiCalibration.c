<FMCG_COPYRIGHT>
<FMCG_DATE>
<FMCG_OVERWRITE_DO_NOT_MODIFY>
#include "main.h"

uint16_t gESIStatusFlag = 0;
uint16_t gNoiseLevel = 0;
uint16_t gStateSeparation = 20;
<FMCG_ESICAL_GLOBAL_VARS>
static void FindDAC_Fast(fastParams *params);
<FMCG_ESICAL_C_RECAL_FUNC_PROT>

// Waits for the end of one TSM sequence
static void waitForTSM(void)
{
	ESI_clearInterrupt(ESI_INTERRUPT_FLAG_ESISTOP);
	ESI_enableInterrupt(ESI_INTERRUPT_ESISTOP);
	__bis_SR_register(LPM3_bits + GIE);
	ESI_disableInterrupt(ESI_INTERRUPT_ESISTOP);
}

// Tunes the TSM excitation states of every channel
void TSM_Auto_cal(void)
{
	uint8_t i;
	uint8_t calStatus = 0;
	uint16_t mathTemp;
	fastParams fparams = {0};
<FMCG_ESICAL_C_TSM_AUTO_LOC_VAR>
<FMCG_ESICAL_C_TSM_AUTO_CONFIG>
	fparams.range = 12;
	do {
		fparams.channel0StartingPoint = fparams.channel1StartingPoint =
				fparams.channel2StartingPoint = 0x0800;
		FindDAC_Fast(&fparams);
<FMCG_ESICAL_C_TSM_AUTO_DAC_READ>
<FMCG_ESICAL_C_TSM_AUTO_CAL_METHOD>
<FMCG_ESICAL_C_TSM_AUTO_END_WHILE>
}

// Finds the noise level of the channels at rest
void FindNoiseLevel(void)
{
	uint8_t n;
	fastParams fParams = {0};
<FMCG_ESICAL_C_FIND_NOISE_FPARAM_CONFIG>
	fParams.range = 4;
	for (n = 0; n < RANGE_SEARCH_CYCLES; n++) {
<FMCG_ESICAL_C_FIND_NOISE_DAC_STARTING_POINT>
		FindDAC_Fast(&fParams);
<FMCG_ESICAL_C_FIND_NOISE_CH_MIN_MAX>
	}
<FMCG_ESICAL_C_FIND_NOISE_THRESHOLD>
}

// Sets the AFE1 DAC levels half way between the two LC states
void SetDACLevels(void)
{
	uint8_t n;
	uint8_t rangeStatus;
	fastParams fsParams = {0};
<FMCG_ESICAL_C_SET_DAC_LOCAL_VAR>
<FMCG_ESICAL_C_SET_DAC_FSPARAM_CONFIG>
	fsParams.range = 4;
	do {
		rangeStatus = 0;
		n = 0;
<FMCG_ESICAL_C_FIND_DAC_FAST_RANGE_DAC_WHILE_START>
<FMCG_ESICAL_C_SET_DAC_DAC_STARTING_POINT>
			FindDAC_Fast(&fsParams);
<FMCG_ESICAL_C_SET_DAC_CH_MIN_MAX>
			if (++n >= RANGE_SEARCH_CYCLES) {
				rangeStatus = CH0_COMPLETE | CH1_COMPLETE | CH2_COMPLETE;
			}
		}
<FMCG_ESICAL_C_SET_DAC_SET_THRESHOLD>
<FMCG_ESICAL_C_SET_DAC_VALID_SEPARATION>
<FMCG_ESICAL_C_SET_DAC_END_WHILE_VALID>
<FMCG_ESICAL_C_SET_DAC_SETUP_DACS>
	gESIStatusFlag |= DAC_CALIBRATION_COMPLETE;
}

// Successive approximation of the AFE1 DAC level of each enabled channel
static void FindDAC_Fast(fastParams *params)
{
	uint8_t i;
	uint16_t dACBit = 1 << (params->range - 1);

	ESI_setAFE1DACValue(params->channel0StartingPoint, CHANNEL_0_DAC1_UPPER_REGISTER);
	ESI_setAFE1DACValue(params->channel1StartingPoint, CHANNEL_1_DAC1_UPPER_REGISTER);
	ESI_setAFE1DACValue(params->channel2StartingPoint, CHANNEL_2_DAC1_UPPER_REGISTER);
	for (i = 0; i < params->range; i++) {
		waitForTSM();
		if (params->channel0Enabled) {
			ESI_setAFE1DACValue(ESI_getLatchedComparatorOutput(CHANNEL_0_PPU_SELECT) ?
					ESI_getAFE1DACValue(CHANNEL_0_DAC1_UPPER_REGISTER) - dACBit :
					ESI_getAFE1DACValue(CHANNEL_0_DAC1_UPPER_REGISTER) + dACBit,
					CHANNEL_0_DAC1_UPPER_REGISTER);
		}
		if (params->channel1Enabled) {
			ESI_setAFE1DACValue(ESI_getLatchedComparatorOutput(CHANNEL_1_PPU_SELECT) ?
					ESI_getAFE1DACValue(CHANNEL_1_DAC1_UPPER_REGISTER) - dACBit :
					ESI_getAFE1DACValue(CHANNEL_1_DAC1_UPPER_REGISTER) + dACBit,
					CHANNEL_1_DAC1_UPPER_REGISTER);
		}
		if (params->channel2Enabled) {
			ESI_setAFE1DACValue(ESI_getLatchedComparatorOutput(CHANNEL_2_PPU_SELECT) ?
					ESI_getAFE1DACValue(CHANNEL_2_DAC1_UPPER_REGISTER) - dACBit :
					ESI_getAFE1DACValue(CHANNEL_2_DAC1_UPPER_REGISTER) + dACBit,
					CHANNEL_2_DAC1_UPPER_REGISTER);
		}
		dACBit >>= 1;
	}
	ESI_setAFE1DACValue(ESI_getAFE1DACValue(CHANNEL_0_DAC1_UPPER_REGISTER), CHANNEL_0_DAC1_LOWER_REGISTER);
	ESI_setAFE1DACValue(ESI_getAFE1DACValue(CHANNEL_1_DAC1_UPPER_REGISTER), CHANNEL_1_DAC1_LOWER_REGISTER);
	ESI_setAFE1DACValue(ESI_getAFE1DACValue(CHANNEL_2_DAC1_UPPER_REGISTER), CHANNEL_2_DAC1_LOWER_REGISTER);
}

<FMCG_ESICAL_RECAL_USING_AFE2>
