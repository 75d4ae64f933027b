#include "main.h"

void UART_init(void)
{
	EUSCI_A_UART_initParam param = {0};
	param.selectClockSource = EUSCI_A_UART_CLOCKSOURCE_SMCLK;
	param.clockPrescalar = APP_UART_PRESCALER;
	param.firstModReg = APP_FIRST_STAGE_MOD;
	param.secondModReg = APP_UART_SECOND_STAGE_MOD;
	param.parity = EUSCI_A_UART_NO_PARITY;
	param.msborLsbFirst = EUSCI_A_UART_LSB_FIRST;
	param.numberofStopBits = EUSCI_A_UART_ONE_STOP_BIT;
	param.uartMode = EUSCI_A_UART_MODE;
	param.overSampling = APP_UART_OVERSAMPLING;
	GPIO_setAsPeripheralModuleFunctionOutputPin(UART_TX_PORT, UART_TX_PIN, GPIO_PRIMARY_MODULE_FUNCTION);
	GPIO_setAsPeripheralModuleFunctionInputPin(UART_RX_PORT, UART_RX_PIN, GPIO_PRIMARY_MODULE_FUNCTION);
	EUSCI_A_UART_init(APP_EUSCI_A_SELECTION, &param);
	EUSCI_A_UART_enable(APP_EUSCI_A_SELECTION);
}

void UART_transmitBuffer(const uint8_t *data, uint8_t length)
{
	uint8_t i;
	for (i = 0; i < length; i++) {
		EUSCI_A_UART_transmitData(APP_EUSCI_A_SELECTION, data[i]);
	}
}

void UART_pollReceive(void)
{
	while (EUSCI_A_UART_getInterruptStatus(APP_EUSCI_A_SELECTION, EUSCI_A_UART_RECEIVE_INTERRUPT_FLAG)) {
		TARGET_COMM_byteQueuePush(&g_ReceiveQueue, EUSCI_A_UART_receiveData(APP_EUSCI_A_SELECTION));
	}
}
