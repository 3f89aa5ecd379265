// After the restart of 07: /uhc autostart starts a teams + moles game (the teams side of the win),
// run by the staff member TeamStaff with two parties of two.
const { test, before, after } = require('node:test')
const assert = require('node:assert')
const h = require('./helpers')

let staff, since
const players = {}
const sidebarText = (bot) => (h.sidebar(bot) || { lines: [] }).lines.join('\n')

async function openWindow (open) {
  const since = staff.lastWindow
  open()
  return h.waitForWindow(staff, 15000, since)
}

async function seen (regex, action) {
  const since = staff.messages.length
  await action()
  return h.waitForMessage(staff, regex, 10000, since)
}

before(async () => {
  staff = await h.connect('TeamStaff')
  for (const name of ['TeamA1', 'TeamA2', 'TeamB1', 'TeamB2']) players[name] = await h.connect(name)
  await h.consoleAndWait('op TeamStaff', /Opped TeamStaff/)
  await h.chatAndWait(staff, '/party enable', /TeamStaff has enabled parties\./, 20000)
  await h.chatAndWait(staff, '/party size 2', /You have set parties size to 2\./, 20000)
  for (const [leader, member] of [['TeamA1', 'TeamA2'], ['TeamB1', 'TeamB2']]) {
    await h.chatAndWait(players[leader], '/party create', new RegExp(`You joined ${leader}'s party\\.`), 20000)
    await h.chatAndWait(players[leader], `/party invite ${member}`, new RegExp(`${leader} has invited ${member}`), 20000)
    await h.chatAndWait(players[member], '/party accept', new RegExp(`You joined ${leader}'s party\\.`), 20000)
  }
  const menu = await openWindow(() => staff.chat('/scenario admin'))
  await seen(/TeamStaff has enabled Moles\./, () => h.click(staff, menu.items.find((item) => item.displayName === 'Moles').slot))
  staff.closeWindow(menu.window)
  await openWindow(() => { staff.setQuickBarSlot(1); staff.activateItem() })
  const configs = await openWindow(() => h.click(staff, 12))
  await seen(/Enter the amount/, () => h.click(staff, configs.items.find((item) => item.displayName === 'Border Size').slot))
  await h.chatAndWait(staff, '100', /has set Border Size to 100\./)
  await h.chatAndWait(staff, '/mod add TeamStaff', /TeamStaff put TeamStaff into staff mode\./)
})

after(async () => {
  for (const bot of [staff, ...Object.values(players)]) await h.quit(bot)
  await h.consoleAndWait('deop TeamStaff', /De-opped TeamStaff/)
})

test('/uhc autostart counts down on the sidebar and in chat, cancel stops it, at 0 the scatter starts', async () => {
  const a1 = players.TeamA1
  await h.chatAndWait(staff, '/uhc autostart cancel', /Auto start is not running at the moment!/)
  await h.chatAndWait(staff, '/uhc autostart 10', /You have entered wrong format\./)
  await h.chatAndWait(staff, '/uhc autostart 1m', /You've started auto start\./)
  await h.chatAndWait(staff, '/uhc autostart 1m', /Auto start is already running, cancel it with '\/uhc autostart cancel'\./)
  await h.until(() => /Auto start: 00:5\d/.test(sidebarText(a1)), 5000, 'the auto start on the sidebar')
  await h.waitForMessage(a1, /^The game starts in 30 seconds\.$/, 40000)
  await h.chatAndWait(staff, '/uhc autostart cancel', /You have successfully cancelled auto start\./)
  await h.until(() => !/Auto start/.test(sidebarText(a1)), 5000, 'the board without auto start')
  await h.sleep(2000)
  assert.match(sidebarText(a1), /Game: To2/)

  since = a1.messages.length
  await h.chatAndWait(staff, '/uhc autostart 12s', /You've started auto start\./)
  await h.waitForMessage(a1, /^The game starts in 10 seconds\.$/, 15000, since)
  await h.waitForMessage(a1, /CONSOLE has disabled practice\./, 20000, since)
  await h.until(() => /Scattering: \d/.test(sidebarText(a1)), 20000, 'the scatter board')
})

test('teams + moles: party mates together, moles told, /mole list and chat, the moles decide the end', async () => {
  const all = Object.values(players)
  await h.waitForMessage(players.TeamA1, /The UHC has started! Good luck\./, 120000, since)
  await h.waitForMessage(players.TeamA1, /2 moles have been selected\./, 10000, since)
  await h.until(() => players.TeamA1.entity.position.distanceTo(players.TeamA2.entity.position) < 5, 5000, 'party A scattered together')
  const moles = await h.until(() => {
    const told = all.filter((bot) => bot.messages.slice(since).some((message) => /You are a mole!/.test(message)))
    return told.length === 2 && told
  }, 10000, 'one mole a party')
  const [moleA, moleB] = moles.sort((a, b) => a.username.localeCompare(b.username))
  assert.deepStrictEqual([moleA.username[4], moleB.username[4]], ['A', 'B'])
  const loyalA = all.find((bot) => bot.username[4] === 'A' && bot !== moleA)
  const loyalB = all.find((bot) => bot.username[4] === 'B' && bot !== moleB)
  await h.until(() => /Teams alive: 2/.test(sidebarText(loyalA)) && /Moles alive: 2/.test(sidebarText(loyalA)), 10000, 'the teams board')

  await h.chatAndWait(loyalA, '/mole list', /You are not currently mole!/)
  const list = await h.chatAndWait(moleA, '/mole list', /There is currently 2 moles in this game: /)
  assert.match(list, new RegExp(`${moleA.username}.*${moleB.username}|${moleB.username}.*${moleA.username}`))
  await h.chatAndWait(moleA, '/mole chat', /Moles chat enabled\./)
  const [moleMark, loyalMark] = [moleB.messages.length, loyalA.messages.length]
  await h.chatAndWait(moleA, 'meet at the center', new RegExp(`\\[Moles\\] ${moleA.username}: meet at the center`))
  await h.waitForMessage(moleB, new RegExp(`\\[Moles\\] ${moleA.username}: meet at the center`), 5000, moleMark)
  await h.sleep(1000)
  assert.ok(!loyalA.messages.slice(loyalMark).some((message) => /meet at the center/.test(message)), 'a loyal player read the moles chat')
  await h.chatAndWait(moleA, '/mole chat', /Moles chat disabled\./)

  const end = loyalA.messages.length
  for (const bot of [moleB, loyalB]) await h.consoleAndWait(`kill ${bot.username}`, new RegExp(`Killed ${bot.username}`))
  await h.until(() => /Teams alive: 1/.test(sidebarText(loyalA)), 10000, 'one party left')
  await h.sleep(3000)
  assert.ok(!loyalA.messages.slice(end).some((message) => /won the UHC/.test(message)), 'the game ended with a mole alive')
  await h.consoleAndWait(`kill ${moleA.username}`, new RegExp(`Killed ${moleA.username}`))
  await h.waitForMessage(loyalA, new RegExp(`^UHC >> ${loyalA.username} won the UHC with 0 kills! \\(Use /mlg\\)$`), 15000, end)
})
