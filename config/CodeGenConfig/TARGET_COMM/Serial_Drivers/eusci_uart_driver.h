// UART of the target communication (eUSCI_A, settings from main.h)
#ifndef EUSCI_UART_DRIVER_H_
#define EUSCI_UART_DRIVER_H_

#include <stdint.h>

void UART_init(void);
void UART_transmitBuffer(const uint8_t *data, uint8_t length);
// Moves the received bytes into g_ReceiveQueue
void UART_pollReceive(void);

#endif /* EUSCI_UART_DRIVER_H_ */
