<FMCG_COPYRIGHT>
#ifndef ESICALIBRATION_H_
#define ESICALIBRATION_H_

#include <stdint.h>
#include <stdbool.h>
#include "esi.h"

// ESI channel of each connected LC sensor and its DAC registers
<FMCG_ESICAL_H_CHANNEL_CONFIG>

#define CH0_FINISH							BIT0
#define CH1_FINISH							BIT1
#define CH2_FINISH							BIT2
#define CH0_COMPLETE						BIT0
#define CH1_COMPLETE						BIT1
#define CH2_COMPLETE						BIT2

// gESIStatusFlag
#define VALID_SEPARATION_CH0				BIT0
#define VALID_SEPARATION_CH1				BIT1
#define VALID_SEPARATION_CH2				BIT2
#define DAC_CALIBRATION_COMPLETE			BIT3

// gRecalFlag
#define PERIODIC_AFE2_RECALIBRATION			BIT0
#define INITIAL_AFE2_RECALIBRATION			BIT1
#define RECALIBRATION_TIMEOUT				BIT2
#define VALID_RECALIBRATION					BIT3

#define LC_THRESHOLD_TSM_CAL				200
#define CYCLE_WIDTH							4
#define DELTA_LEVEL							20
#define RANGE_SEARCH_CYCLES					8

// DAC search of up to three channels
typedef struct {
	bool channel0Enabled;
	bool channel1Enabled;
	bool channel2Enabled;
	uint16_t channel0StartingPoint;
	uint16_t channel1StartingPoint;
	uint16_t channel2StartingPoint;
	uint8_t range;
} fastParams;

extern uint16_t gESIStatusFlag;
extern uint16_t gNoiseLevel;
extern uint16_t gStateSeparation;
extern ESI_TSM_InitParams gTSMSettings;
extern ESI_AFE2_InitParams gAFE2Settings;

void TSM_Auto_cal(void);
void FindNoiseLevel(void);
void SetDACLevels(void);
void ReCalScanIF(void);

#endif /* ESICALIBRATION_H_ */
