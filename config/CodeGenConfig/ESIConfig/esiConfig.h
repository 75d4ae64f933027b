<FMCG_COPYRIGHT>
#ifndef ESICONFIG_H_
#define ESICONFIG_H_

#include <stdint.h>

// Configures the ESI, calibrates it and starts the measurement
void esiConfig(void);
// Registers the handler of ESI interrupt flag ESIIFG<flag>
void esiRegINTCallback(uint8_t flag, void (*handler)(void));

#endif /* ESICONFIG_H_ */
