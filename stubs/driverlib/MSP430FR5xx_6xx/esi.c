/*
 * esi.c - stand-in for the ESI module of TI's MSP430 DriverLib (MSP430FR5xx_6xx),
 * written for FlowESI GUI: the ESI functions that the generated code calls,
 * written directly on the ESI registers. Use TI's MSP430 DriverLib for real hardware.
 */
#include "esi.h"

#define ESITSM_STATE(n)		((&ESITSM0)[n])
#define ESI_DIVIDER_MASK	(0x07E0)
#define ESI_IFG4_SRC_MASK	(0x1C00)
#define ESI_IFG7_SRC_MASK	(0xE000)
#define ESI_CLKFQ_MASK		(0x3F00)
#define ESI_OSC_MEASURE		BIT1

void ESI_enable(void)
{
	ESICTL |= BIT0;
}

void ESI_disable(void)
{
	ESICTL &= ~BIT0;
}

void ESI_TSM_init(ESI_TSM_InitParams *params)
{
	ESITSM = (ESITSM & ~ESI_DIVIDER_MASK) | params->startTriggerAclkDivider;
}

void ESI_AFE2_init(ESI_AFE2_InitParams *params)
{
	ESIAFE = (ESIAFE & ~(BIT0 | BIT1 | BIT2)) | params->inverterSelectOutputAFE2
			| params->tsmControlDacAFE2 | params->tsmControlComparatorAFE2;
}

void ESI_PSM_init(ESI_PSM_InitParams *params)
{
	ESIPSM = (ESIPSM & ~ESI_PSM_Q7_SELECT) | params->V2Select;
}

void ESI_TSM_copyTable(const uint16_t *table, uint16_t size)
{
	uint16_t i;
	for (i = 0; i < size; i++) {
		ESITSM_STATE(i) = table[i];
	}
}

void ESI_PSM_copyTable(const uint8_t *table, uint8_t size)
{
	uint8_t i;
	for (i = 0; i < size; i++) {
		(&ESIRAM0)[i] = table[i];
	}
}

uint16_t ESI_TSM_getTSMStateDuration(uint8_t stateRegNum)
{
	return ESITSM_STATE(stateRegNum) >> 11;
}

void ESI_TSM_setTSMStateDuration(uint8_t stateRegNum, uint16_t duration)
{
	ESITSM_STATE(stateRegNum) = (ESITSM_STATE(stateRegNum) & 0x07FF) | (duration << 11);
}

uint16_t ESI_getAFE1DACValue(uint8_t dacRegNum)
{
	return (&ESIDAC1R0)[dacRegNum];
}

void ESI_setAFE1DACValue(uint16_t value, uint8_t dacRegNum)
{
	(&ESIDAC1R0)[dacRegNum] = value & 0x0FFF;
}

uint16_t ESI_getAFE2DACValue(uint8_t dacRegNum)
{
	return (&ESIDAC2R0)[dacRegNum];
}

void ESI_setAFE2DACValue(uint16_t value, uint8_t dacRegNum)
{
	(&ESIDAC2R0)[dacRegNum] = value & 0x0FFF;
}

uint16_t ESI_getLatchedComparatorOutput(uint16_t channelSelect)
{
	return ESIPPU & channelSelect;
}

void ESI_psmSourceSelect(uint16_t sourceNum, uint16_t sourceSelect)
{
	ESICTL = (ESICTL & ~(0x0007 << sourceNum)) | (sourceSelect << sourceNum);
}

void ESI_enableInterrupt(uint16_t mask)
{
	ESIINT1 |= mask;
}

void ESI_disableInterrupt(uint16_t mask)
{
	ESIINT1 &= ~mask;
}

void ESI_clearInterrupt(uint16_t mask)
{
	ESIINT2 &= ~mask;
}

void ESI_clearInterruptFlag(uint16_t mask)
{
	ESI_clearInterrupt(mask);
}

void ESI_setIFG4Source(uint16_t source)
{
	ESIINT1 = (ESIINT1 & ~ESI_IFG4_SRC_MASK) | source;
}

void ESI_setIFG7Source(uint16_t source)
{
	ESIINT1 = (ESIINT1 & ~ESI_IFG7_SRC_MASK) | source;
}

int16_t ESI_getCounter1(void)
{
	return (int16_t) ESICNT1;
}

void ESI_setESICLKFQ(uint16_t setting)
{
	ESIOSC = (ESIOSC & ~ESI_CLKFQ_MASK) | ((setting << 8) & ESI_CLKFQ_MASK);
}

// Raises ESICLKFQ until the ESIOSC cycles counted over one ACLK period
// (ESICNT3, measurement started with ESI_OSC_MEASURE) reach targetCount
void ESI_calibrateInternalOscFreq(uint16_t targetCount)
{
	uint16_t fq;
	for (fq = 0; fq < 64; fq++) {
		ESI_setESICLKFQ(fq);
		ESIOSC |= ESI_OSC_MEASURE;
		while (ESIOSC & ESI_OSC_MEASURE);
		if (ESICNT3 >= targetCount) {
			break;
		}
	}
}
