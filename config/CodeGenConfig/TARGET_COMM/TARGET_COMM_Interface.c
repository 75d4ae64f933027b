#include "main.h"
#include "Serial_Drivers/eusci_uart_driver.h"

extern uint16_t gCommFlags;
extern uint8_t gTSMCH0aclk, gTSMCH0Esi0, gTSMCH0Esi1, gTSMCH0Esi2, gTSMCH0Esi3, gTSMCH0Esi4;

void TARGET_COMM_init(void)
{
	UART_init();
}

void TARGET_COMM_checkForReceivedPacket(void)
{
	UART_pollReceive();
	while (!TARGET_COMM_byteQueueEmpty(&g_ReceiveQueue)) {
		switch (TARGET_COMM_parseByte(TARGET_COMM_byteQueuePop(&g_ReceiveQueue))) {
		case CMD_START_ESI_CONFIG:
			gCommFlags |= START_CONFIG_ESI_MODULE;
			break;
		case CMD_COUNTER_FLUSH:
			gCommFlags ^= PERIODIC_COUNTER_FLUSH_ENABLED;
			break;
		case CMD_DEBUG_FLUSH:
			gCommFlags ^= DEBUG_REGISTER_FLUSH_ENABLED;
			break;
		}
	}
}

static void sendWords(uint8_t command, const uint16_t *words, uint8_t count)
{
	uint8_t payload[16];
	uint8_t i;
	for (i = 0; i < count; i++) {
		payload[2 * i] = words[i] >> 8;
		payload[2 * i + 1] = words[i] & 0xFF;
	}
	TARGET_COMM_sendPacket(command, payload, 2 * count);
}

// Rotation counter
void TARGET_COMM_sendSensorData(void)
{
	uint16_t counter = ESI_getCounter1();
	sendWords(PKT_SENSOR_DATA, &counter, 1);
}

// AFE1 DAC levels of the three channels
void TARGET_COMM_sendDebugData(void)
{
	uint16_t dac[3];
	dac[0] = ESI_getAFE1DACValue(CHANNEL_0_DAC1_UPPER_REGISTER);
	dac[1] = ESI_getAFE1DACValue(CHANNEL_1_DAC1_UPPER_REGISTER);
	dac[2] = ESI_getAFE1DACValue(CHANNEL_2_DAC1_UPPER_REGISTER);
	sendWords(PKT_DEBUG_DATA, dac, 3);
}

// TSM auto-calibration steps of channel 0
void TARGET_COMM_sendTSMData(void)
{
	uint8_t tsm[6] = {gTSMCH0aclk, gTSMCH0Esi0, gTSMCH0Esi1, gTSMCH0Esi2, gTSMCH0Esi3, gTSMCH0Esi4};
	TARGET_COMM_sendPacket(PKT_TSM_DATA, tsm, 6);
}

// Upper and lower AFE1 DAC levels of the three channels
void TARGET_COMM_sendDACData(void)
{
	uint16_t dac[6];
	uint8_t i;
	for (i = 0; i < 6; i++) {
		dac[i] = ESI_getAFE1DACValue(i);
	}
	sendWords(PKT_DAC_DATA, dac, 6);
}

void TARGET_COMM_sendRecalStartCmd(void)
{
	TARGET_COMM_sendPacket(PKT_RECAL_START, 0, 0);
}

// AFE2 DAC levels after a recalibration
void TARGET_COMM_sendRecalValues(void)
{
	uint16_t dac[6];
	uint8_t i;
	for (i = 0; i < 6; i++) {
		dac[i] = ESI_getAFE2DACValue(i);
	}
	sendWords(PKT_RECAL_VALUES, dac, 6);
}
