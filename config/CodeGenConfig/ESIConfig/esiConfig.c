<FMCG_COPYRIGHT>
<FMCG_DATE>
<FMCG_OVERWRITE_WILL_BE_OVERWRITE>
#include "main.h"

<FMCG_CONF_C_EXTERN_DEF>

ESI_TSM_InitParams gTSMSettings = ESI_TSM_INITPARAMS_DEFAULT;
ESI_PSM_InitParams gPSMSettings = ESI_PSM_INITPARAMS_DEFAULT;
<FMCG_CONF_C_AFE2_STRUCT>
static void (*gESIHandlers[9])(void);

<FMCG_CONF_C_PROTOTYPES>
<FMCG_CONF_C_TSM_TABLE>
<FMCG_CONF_C_PSM_TABLE>

void esiConfig(void)
{
	ESI_disable();
<FMCG_CONF_C_ESIOSC_CALIB>
	ESI_TSM_copyTable(gTSMTable, sizeof(gTSMTable) / sizeof(gTSMTable[0]));
	ESI_PSM_copyTable(gPSMTable, sizeof(gPSMTable));
<FMCG_CONF_C_PSM_CONFIG_V2_SEL>
	ESI_PSM_init(&gPSMSettings);
<FMCG_CONF_C_PSM_SOURCE_SEL>
<FMCG_CONF_C_SAMPLING_FREQ_CONFIG>
	ESI_TSM_init(&gTSMSettings);
	ESI_enable();

	TSM_Auto_cal();
	FindNoiseLevel();
	SetDACLevels();
<FMCG_CONF_C_INIT_CAL_DONE>
<FMCG_CONF_C_AFE2_RECALIBRATION>
<FMCG_CONF_C_COMM_CAL_DONE>
<FMCG_CONF_C_GCOMM_FLAGS_CONFIG>
<FMCG_CONF_C_GRECAL_FLAG>
<FMCG_CONF_C_INTERRUPTS>
	ESI_enable();
}

void esiRegINTCallback(uint8_t flag, void (*handler)(void))
{
	gESIHandlers[flag] = handler;
}

<FMCG_CONF_C_INC>
<FMCG_CONF_C_DEC>
<FMCG_CONF_C_BIDIR>
<FMCG_CONF_C_ERROR>
<FMCG_CONF_C_ROTATION>

// Calls the handler of every raised and enabled ESI flag and wakes the CPU
#pragma vector=ESCAN_IF_VECTOR
__interrupt void ESI_ISR(void)
{
	uint8_t flag;
	uint16_t raised = ESIINT2 & ESIINT1 & 0x01FF;

	ESIINT2 &= ~raised;
	if (raised & ESI_INTERRUPT_FLAG_ESISTOP) {
<FMCG_ESICONFIG_STOP_INTERRUPT>
	}
	for (flag = 0; flag < 9; flag++) {
		if ((raised & (1 << flag)) && gESIHandlers[flag]) {
			gESIHandlers[flag]();
		}
	}
	__bic_SR_register_on_exit(LPM3_bits);
}
